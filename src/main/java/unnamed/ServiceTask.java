/*
 * Looks something up on the given service, chosen by kind; ServiceStateWatcher calls invoke to get
 * the ConnectivityManager.
 */
package unnamed;

import android.app.Service;
import android.net.ConnectivityManager;

/** A lookup on the running service picked by kind (2: its ConnectivityManager). */
public final class ServiceTask {
    public final Service service;
    public final int kind;

    public ServiceTask(Service service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    public final Object invoke() {
        switch (kind) {
            case 2:
                return service.getSystemService(ConnectivityManager.class);
            default:
                // Any other kind fails on the first invoke, not at construction.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
