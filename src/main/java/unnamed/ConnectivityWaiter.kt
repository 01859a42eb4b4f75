package unnamed

/** Checks for a network and sleeps between checks; sleep returns false when interrupted. */
class ConnectivityWaiter(
    val isConnected: () -> Boolean,
    val sleep: (Long) -> Boolean,
    val intervalMs: Long,
)
