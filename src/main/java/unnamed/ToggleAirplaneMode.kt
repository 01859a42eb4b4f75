package unnamed

/** MainEvent without data. */
object ToggleAirplaneMode : MainEvent
