package unnamed

object StringValues {
    // The comma-separated values of text, trimmed.
    fun parse(text: String) = text.split(',').map { it.trim() }
}
