package unnamed

import java.io.Serializable

/** The profile as the app hands it to a backend; travels to the service as the "vpn_config" extra. */
data class VpnConfig(
    val name: String?,
    val address: String,
    val coreType: String?,
    val uuid: String?,
    val security: String?,
) : Serializable
