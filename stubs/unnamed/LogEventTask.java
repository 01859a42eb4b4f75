// Stands in for the Firebase Analytics event task (not served): running it records the event.
package unnamed;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class LogEventTask implements Runnable {
    public final FirebaseAnalytics.Recorder service;
    public final String name;
    public final Bundle params;

    public LogEventTask(FirebaseAnalytics.Recorder service, String origin, String name, Bundle params, boolean fromApp) {
        this.service = service;
        this.name = name;
        this.params = params;
    }

    @Override
    public final void run() {
        service.record(name, params);
    }
}
