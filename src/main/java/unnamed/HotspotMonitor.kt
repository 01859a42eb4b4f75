package unnamed

// Registered by type in the DI (ComponentFactory); no line calls a member.
class HotspotMonitor
