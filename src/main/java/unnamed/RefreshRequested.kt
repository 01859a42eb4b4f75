package unnamed

/** MainEvent without data. */
object RefreshRequested : MainEvent
