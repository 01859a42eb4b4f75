package unnamed

/** One retry step of the connection loop: its attempt number, the wait before it, and whether airplane mode is toggled first. */
data class RetryPlan(val attempt: Int, val delayMillis: Long, val toggleAirplaneMode: Boolean)
