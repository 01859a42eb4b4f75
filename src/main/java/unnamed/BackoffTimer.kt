package unnamed

/** Waits between attempts; sleep returns false when the wait was interrupted. */
class BackoffTimer(private val sleeper: (Long) -> Boolean) {
    fun sleep(millis: Long): Boolean = sleeper(millis)
}
