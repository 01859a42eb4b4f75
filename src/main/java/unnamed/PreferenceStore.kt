/*
 * Each getter returns the given default when the key is absent; each setter uses apply(), which
 * updates memory at once and writes to disk in the background.
 */
package unnamed

import android.content.SharedPreferences

// The app's key-value settings (LAST_REFRESH_TIME, MESSAGING_INITIALIZED, ...) over SharedPreferences.
class PreferenceStore(val prefs: SharedPreferences) {
    fun getBoolean(key: String, default: Boolean): Boolean = prefs.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getLong(key: String, default: Long): Long = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getString(key: String, default: String?): String? = prefs.getString(key, default)

    /**
     * Removes every key in this preferences file, not only the ones read here.
     */
    fun clear() = prefs.edit().clear().apply()
}
