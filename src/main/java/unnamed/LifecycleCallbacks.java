package unnamed;

import android.app.Application;

/** Activity lifecycle callbacks. */
public interface LifecycleCallbacks extends Application.ActivityLifecycleCallbacks {}
