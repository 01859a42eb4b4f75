package unnamed

/** The network came or went. */
class NetworkAvailabilityChanged(val available: Boolean) : MainEvent
