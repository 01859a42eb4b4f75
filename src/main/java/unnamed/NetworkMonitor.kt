package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/** Follows the default network: hands it to the VPN and restarts the running core when it changes. */
class NetworkMonitor(
    val currentState: () -> XrayStateHolder.State,
    val onNetwork: (Network?) -> Unit,
    val restart: () -> Unit,
) {
    fun interface Subscription {
        fun cancel()
    }

    var subscription: Subscription? = null

    fun start(context: Context) {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            var last: Network? = null

            override fun onAvailable(network: Network) {
                val previous = last
                last = network
                onNetwork(network)
                // The first network is the one the core started on; a later, different one needs a restart.
                val state = currentState()
                if (previous != null && previous != network && state.current != null && !state.restarting) restart()
            }

            override fun onLost(network: Network) {
                if (network == last) onNetwork(null)
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        subscription = Subscription { manager.unregisterNetworkCallback(callback) }
    }
}
