/*
 * Reads a JSON answer and copies each entry of its "settings" object into preferences as a string
 * under the same key. Keys absent from a payload keep their stored values.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the settings the API sends, key by key, in the "live_settings" preferences. */
public final class LiveSettingsSyncManager {
    public final SharedPreferences prefs;

    public LiveSettingsSyncManager(Context context) {
        this.prefs = context.getSharedPreferences("live_settings", Context.MODE_PRIVATE);
    }

    public void apply(String json) throws JSONException {
        JSONObject settings = new JSONObject(json).optJSONObject("settings");
        // An answer without a "settings" object changes nothing.
        if (settings == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // For {"settings":{"a":"1"}} this stores "1" under "a".
            editor.putString(key, settings.getString(key));
        }
        // Every key of one payload goes into one edit, written asynchronously.
        editor.apply();
    }
}
