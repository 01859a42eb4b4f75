package unnamed

// The tunnel config chosen on the screen; profile is what the tunnel service starts with, xray (when
// set) what the Xray backend launches with instead.
class TunnelConfig(val id: Long, val name: String, val mode: String, val profile: VpnProfile, val xray: VpnConfig?)
