package unnamed

/** MainEvent without data. */
object AuthenticationFailed : MainEvent
