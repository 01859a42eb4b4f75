package unnamed;

import android.util.Log;

public final class Logger2 {
    public static void log(String message) {
        Log.w("FlagSet", message);
    }
}
