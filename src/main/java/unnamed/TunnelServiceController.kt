package unnamed

import android.content.Context
import android.content.Intent
import com.ssh.service.SshVpnService

// Starts the tunnel service (VpnBridge) with the selected config, and stops it.
class TunnelServiceController(val configs: ConfigViewModel) {
    fun start(context: Context) {
        val config = configs.selectedConfig.value ?: throw IllegalStateException("No config selected")
        VpnBridge.INSTANCE.start(context, config.profile, emptyList<Any>())
    }

    companion object {
        // Disconnects the tunnel; once it is down the VPN service is stopped.
        fun stop(context: Context) {
            VpnBridge.INSTANCE.disconnect(Thunk { context.stopService(Intent(context, SshVpnService::class.java)) })
        }
    }
}
