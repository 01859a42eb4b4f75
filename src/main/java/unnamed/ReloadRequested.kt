package unnamed

/** MainEvent without data. */
object ReloadRequested : MainEvent
