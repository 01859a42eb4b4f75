package unnamed

/** A running VpnService that hosts a backend (XrayVpnManager.serviceRef). */
interface VpnServiceHost
