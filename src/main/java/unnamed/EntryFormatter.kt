package unnamed

/** Gives the detail part of a list entry's "title - detail" label (TaskDispatcher kinds 3 and 4). */
class EntryFormatter {
    fun detail(entry: ListEntry) = "${entry.host}:${entry.port}"
}
