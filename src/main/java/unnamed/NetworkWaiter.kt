package unnamed

/** Polls for a usable network every intervalMillis; sleep returns false when interrupted. */
class NetworkWaiter(
    private val check: () -> Boolean,
    private val sleeper: (Long) -> Boolean,
    val intervalMillis: Long
) {
    fun isAvailable(): Boolean = check()

    fun sleep(millis: Long): Boolean = sleeper(millis)
}
