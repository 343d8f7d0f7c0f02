package app.tracking

class TrackingParams {
    /**
     * eventToken starts empty. Every other field starts null.
     */
    var eventToken: String = ""
    var source: String? = null
    var adLocation: String? = null
    var network: String? = null
}
