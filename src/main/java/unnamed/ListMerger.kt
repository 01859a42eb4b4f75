package unnamed

object ListMerger {
    // One list of all elements, with nested lists flattened into it.
    fun merge(list: List<*>) = list.flatMap { if (it is Iterable<*>) it else listOf(it) }
}
