package unnamed

object q51 {
    // Empty preferences, frozen so nothing can be set in them.
    val s = cu1(true)
}
