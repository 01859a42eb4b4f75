package unnamed

// A message shown to the user, with its kind.
data class FeedbackMessage(val text: String, val type: FeedbackType)
