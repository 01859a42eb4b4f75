/*
 * Pairs a ConnectivityManager with the network callback registered on it, as ServiceStateWatcher
 * stores it, so cancel can unregister that same callback.
 */
package unnamed;

import android.net.ConnectivityManager;

/** A registered network callback; cancel unregisters it. */
public final class Subscription {
    public final ConnectivityManager manager;
    public final ConnectivityManager.NetworkCallback callback;

    public Subscription(ConnectivityManager manager, ConnectivityManager.NetworkCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public final void cancel() {
        manager.unregisterNetworkCallback(callback);
    }
}
