/*
 * Deletes the named SharedPreferences file through Context and returns the platform's success
 * flag.
 */
package unnamed;

import android.content.Context;

public abstract class PreferencesUtil {
    public static final boolean deletePreferences(Context context, String name) {
        return context.deleteSharedPreferences(name);
    }
}
