package unnamed

import java.io.File

/** Files of fetched content (CONFIG, BUNDLE, APP_CONFIG) kept in a directory. */
class ContentCache(val dir: File) {
    fun get(name: String): String? = File(dir, name).takeIf { it.exists() }?.readText()

    fun put(name: String, text: String) {
        dir.mkdirs()
        File(dir, name).writeText(text)
    }

    companion object {
        const val CONFIG = "config"
        const val BUNDLE = "bundle"
        const val APP_CONFIG = "app_config"
    }
}
