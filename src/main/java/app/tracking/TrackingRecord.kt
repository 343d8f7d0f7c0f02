package app.tracking

/**
 * Plain mutable holder whose fields all start null.
 */
class TrackingRecord {
    var name: String? = null
    var source: String? = null
    var adUnit: String? = null
    var value: String? = null
}
