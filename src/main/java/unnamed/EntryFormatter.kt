package unnamed

/** Labels list entries as "title - detail" (kinds 3 and 4). */
class EntryFormatter {
    val listLabel = TaskDispatcher(1, this, EntryFormatter::class.java, "listLabel", "listLabel(Lunnamed/ListEntry;)Ljava/lang/String;", 0, 3)
    val selectedLabel = TaskDispatcher(1, this, EntryFormatter::class.java, "selectedLabel", "selectedLabel(Lunnamed/ListEntry;)Ljava/lang/String;", 0, 4)

    fun detail(entry: ListEntry) = "${entry.host}:${entry.port}"
}
