package unnamed

object ListEncoder {
    // One element a line.
    fun encode(list: List<*>) = list.joinToString("\n")
}
