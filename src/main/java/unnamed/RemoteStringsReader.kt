package unnamed

import java.io.File

/** Reads the remote strings file of a language, or null when there is none. */
class RemoteStringsReader : (File, String) -> Map<String, String>? {
    override fun invoke(dir: File, language: String) = StringsLoader.readFile(dir, language)

    companion object {
        @JvmField val INSTANCE = RemoteStringsReader()
    }
}
