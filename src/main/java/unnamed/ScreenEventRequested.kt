package unnamed

/** Asks the screen and its overlay to handle an event. */
class ScreenEventRequested(val screenEvent: Any) : MainEvent
