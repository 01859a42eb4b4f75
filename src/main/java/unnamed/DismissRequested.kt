package unnamed

/** MainEvent without data. */
object DismissRequested : MainEvent
