// Stands in for Firebase Analytics (not served): the events logged through it are recorded in memory.
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    // The measurement service events go through.
    public final Recorder service = new Recorder();

    public static final class Recorder {
        public final List<String> names = new ArrayList<>();
        public final List<Bundle> params = new ArrayList<>();

        // Runs an event task (LogEventTask).
        public final void execute(Runnable event) {
            event.run();
        }

        public final synchronized void record(String name, Bundle bundle) {
            names.add(name);
            params.add(bundle);
        }
    }
}
