package unnamed

/** An entry of a server list: its name and address. */
class ListEntry(val name: String, val host: String, val port: Int) {
    fun title() = name
}
