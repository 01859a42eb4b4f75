/*
 * Sends each message to the Android log as a warning.
 */
package unnamed;

import android.util.Log;

public final class FlagLogger {
    public static void log(String message) {
        Log.w("FlagSet", message);
    }
}
