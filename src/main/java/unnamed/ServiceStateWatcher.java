/*
 * Restarts the tunnel when the device's default network comes back after a loss. attach gets the
 * ConnectivityManager from the ServiceTask and registers a callback that stores a loss flag across
 * calls. On the next available network it reads the state getter and runs the restart callback.
 * The Subscription it stores lets the callback be unregistered later.
 */
package unnamed;

import android.app.Service;
import android.net.ConnectivityManager;
import android.net.Network;

import kotlin.jvm.functions.Function0;

/**
 * Watches the device's default network while the service runs: when a network comes back after
 * being lost and the tunnel is connecting or connected, the tunnel is restarted.
 */
public final class ServiceStateWatcher {
    public final Function0 stateGetter;
    public final ServiceTask managerLookup;
    public final Function0 restartCall;
    public final SimpleCallback log;
    public Subscription subscription;

    public ServiceStateWatcher(Function0 stateGetter, ServiceTask managerLookup, Function0 restartCall, SimpleCallback log) {
        this.stateGetter = stateGetter;
        this.managerLookup = managerLookup;
        this.restartCall = restartCall;
        this.log = log;
    }

    public final void attach(Service service) {
        ConnectivityManager manager = (ConnectivityManager) managerLookup.invoke();
        // Without a ConnectivityManager nothing is registered and subscription stays null.
        if (manager == null) {
            return;
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            // Set only by onLost, so a network reported without a prior loss never causes a
            // restart.
            boolean lost;

            @Override
            public void onLost(Network network) {
                lost = true;
            }

            @Override
            public void onAvailable(Network network) {
                Object state = stateGetter.invoke();
                if (lost && (state == VpnConnectionState.Connected || state == VpnConnectionState.Connecting)) {
                    log.invoke("Network changed, restarting");
                    restartCall.invoke();
                }
                // Cleared even when no restart ran, so each restart needs a new loss first.
                lost = false;
            }
        };
        manager.registerDefaultNetworkCallback(callback);
        subscription = new Subscription(manager, callback);
    }
}
