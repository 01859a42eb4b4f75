package unnamed;

import android.util.Log;

/** The tunnel's log: formatted lines to the Android log. */
public final class BridgeLog {
    public final void log(String format, Object... args) {
        String line = args.length == 0 ? format : String.format(format, args);
        Log.i("VpnBridge", line);
        // Also a row of the screen's log list.
        LogLines.shared.append(line);
    }

    public final void warn(String message) {
        Log.w("VpnBridge", message);
    }
}
