package unnamed

import android.content.SharedPreferences

/** The sources of the current update still to succeed, kept across restarts. */
class UpdateSourceStore(val prefs: SharedPreferences) {
    fun pending(): Set<UpdateSource> =
        prefs.getStringSet(KEY, emptySet())!!.map { UpdateSource.valueOf(it) }.toSet()

    fun save(sources: Set<UpdateSource>) = prefs.edit().putStringSet(KEY, sources.map { it.name }.toSet()).apply()

    companion object {
        const val KEY = "PENDING_UPDATE_SOURCES"
    }
}
