package unnamed

/** MainEvent without data. */
object ConnectionLimitReached : MainEvent
