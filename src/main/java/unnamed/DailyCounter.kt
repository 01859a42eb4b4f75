package unnamed

import androidx.datastore.preferences.core.longPreferencesKey
import java.time.Instant
import java.time.ZoneId

// Names the day entries and the count that ComponentFactory kind 22 keeps in preferences.
class DailyCounter {
    companion object {
        val countKey = longPreferencesKey("daily_count")

        // The local date of millis, e.g. "2024-05-31".
        fun dayKey(millis: Long) = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString()
    }
}
