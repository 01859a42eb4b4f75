package unnamed

/** A status line shown to the user. */
data class StatusMessage(val text: String, val level: MessageLevel)
