package unnamed

/** Puts remote strings into the localized-strings table. */
class RemoteStringsWriter : (Map<String, String>) -> Unit {
    override fun invoke(strings: Map<String, String>) = StringsLoader.write(strings, "remote")

    companion object {
        @JvmField val INSTANCE = RemoteStringsWriter()
    }
}
