package v3

/**
 * One endpoint as a provider receives it, with the credentials' remote id and the apps the tunnel
 * takes: only allowedApps when that set is not empty, otherwise every app but disallowedApps.
 */
data class ProfileItem(
    val alias: String,
    val server: String,
    val port: String,
    val udp: Boolean,
    val timeout: Int,
    val remoteId: String,
    val allowedApps: Set<String>,
    val disallowedApps: Set<String>
)
