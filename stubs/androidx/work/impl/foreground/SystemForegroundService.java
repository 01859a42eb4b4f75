// Stands in for WorkManager's foreground service (androidx.work, not served): a service that binds to nothing.
package androidx.work.impl.foreground;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.WorkLogger;

public class SystemForegroundService extends Service {
    public static final String TAG = WorkLogger.createTag("SystemFgService");

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
