/*
 * Handler.createAsync, API 28 or later, gives asynchronous messages on looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class Api28Handlers {
    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
