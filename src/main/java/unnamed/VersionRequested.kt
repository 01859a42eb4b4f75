package unnamed

/** MainEvent without data. */
object VersionRequested : MainEvent
