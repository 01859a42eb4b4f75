package unnamed;

import android.content.Context;
import android.content.Intent;

/** Service and work helpers. */
public final class RetryHelper {
    // A VPN service is started as a foreground service.
    public static void startService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    // Runs a step on the work database as one transaction (the database's lock) and gives its result.
    public static Object execute(java.util.Map<String, WorkSpec> database, boolean readOnly, boolean inTransaction, BackgroundTask task) {
        synchronized (database) {
            return task.run(database);
        }
    }
}
