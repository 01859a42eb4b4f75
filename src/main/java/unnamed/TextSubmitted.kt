package unnamed

/** Text the user submitted. */
class TextSubmitted(val text: String) : MainEvent
