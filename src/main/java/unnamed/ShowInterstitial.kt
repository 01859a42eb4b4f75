package unnamed

/** MainEvent without data. */
object ShowInterstitial : MainEvent
