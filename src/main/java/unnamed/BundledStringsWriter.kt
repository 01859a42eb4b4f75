package unnamed

/** Puts bundled strings into the localized-strings table. */
class BundledStringsWriter : (Map<String, String>) -> Unit {
    override fun invoke(strings: Map<String, String>) = StringsLoader.write(strings, "bundled")

    companion object {
        @JvmField val INSTANCE = BundledStringsWriter()
    }
}
