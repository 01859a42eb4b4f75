package unnamed

import android.content.res.AssetManager
import java.io.IOException

/** Reads the strings asset "strings/<language>.properties" shipped with the app, or null when there is none. */
class BundledStringsReader : (AssetManager, String) -> Map<String, String>? {
    override fun invoke(assets: AssetManager, language: String): Map<String, String>? = try {
        assets.open("strings/$language.properties").let(StringsLoader::parse)
    } catch (e: IOException) {
        null
    }

    companion object {
        @JvmField val INSTANCE = BundledStringsReader()
    }
}
