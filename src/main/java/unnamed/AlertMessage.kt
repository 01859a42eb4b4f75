package unnamed

/** Title and text of an alert dialog. */
data class AlertMessage(val title: String, val text: String)
