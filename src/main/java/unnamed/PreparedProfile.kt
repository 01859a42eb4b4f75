package unnamed

import com.xray.config.XrayProfile

/** A checked profile with its parsed server and the core's runtime config. */
class PreparedProfile(
    val profile: XrayProfile,
    val serverConfig: XrayProfile.ServerConfig,
    val runtimeConfig: String,
)
