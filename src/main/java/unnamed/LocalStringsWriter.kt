package unnamed

/** Puts local strings into the localized-strings table. */
class LocalStringsWriter : (Map<String, String>) -> Unit {
    override fun invoke(strings: Map<String, String>) = StringsLoader.write(strings, "local")

    companion object {
        @JvmField val INSTANCE = LocalStringsWriter()
    }
}
