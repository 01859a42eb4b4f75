package unnamed

import java.io.File

/** Reads the local strings file of a language, or null when there is none. */
class LocalStringsReader : (File, String) -> Map<String, String>? {
    override fun invoke(dir: File, language: String) = StringsLoader.readFile(dir, language)

    companion object {
        @JvmField val INSTANCE = LocalStringsReader()
    }
}
