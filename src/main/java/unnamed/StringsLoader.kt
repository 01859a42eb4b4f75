package unnamed

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.InputStream
import java.util.Properties

/**
 * Fills the localized-strings table for a language from the bundled asset, the remote cache and
 * the local files (kinds 8, 9, 10). Each source is a "<language>.properties" file (UTF-8).
 */
class StringsLoader(val context: Context) {
    val localStrings = File(context.filesDir, "strings")
    val remoteStrings = File(context.cacheDir, "remote_strings")
    val bundledStrings: AssetManager = context.assets

    val loadLocal = TaskDispatcher(1, this, StringsLoader::class.java, "loadLocal", "loadLocal(Ljava/lang/String;)V", 0, 8)
    val loadRemote = TaskDispatcher(1, this, StringsLoader::class.java, "loadRemote", "loadRemote(Ljava/lang/String;)V", 0, 9)
    val loadBundled = TaskDispatcher(1, this, StringsLoader::class.java, "loadBundled", "loadBundled(Ljava/lang/String;)V", 0, 10)

    // Bundled first, then remote, then local: a later source wins for the same key.
    fun loadAll(language: String) {
        loadBundled(language)
        loadRemote(language)
        loadLocal(language)
    }

    // Reads the language's strings from the source and, when there are any, writes them to the table.
    fun <T> load(language: String, table: T, reader: (T, String) -> Map<String, String>?, writer: (Map<String, String>) -> Unit) {
        reader(table, language)?.let(writer)
    }

    companion object {
        fun parse(input: InputStream): Map<String, String> {
            val props = Properties()
            input.reader(Charsets.UTF_8).use { props.load(it) }
            return props.stringPropertyNames().associateWith { props.getProperty(it) }
        }

        fun readFile(dir: File, language: String): Map<String, String>? =
            File(dir, "$language.properties").takeIf { it.isFile }?.inputStream()?.let(::parse)

        fun write(strings: Map<String, String>, source: String) {
            for ((key, text) in strings) LocalizedStrings.entries[key] = LocalizedString(key, text, source)
        }
    }
}
