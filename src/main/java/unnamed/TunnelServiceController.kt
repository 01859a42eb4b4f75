package unnamed

import android.content.Context
import android.content.Intent
import com.ssh.service.SshVpnService
import com.xray.service.XrayVpnService

// Starts the tunnel service (VpnBridge) with the selected config, and stops it.
class TunnelServiceController(val configs: ConfigViewModel) {
    fun start(context: Context) {
        val config = configs.selectedConfig.value ?: throw IllegalStateException("No config selected")
        // An Xray config launches the Xray backend (a VpnBackend) rather than the SSH tunnel.
        if (config.xray != null) return XrayVpnManager.launch(context, config.xray, emptyList())
        VpnBridge.INSTANCE.start(context, config.profile, emptyList<Any>())
    }

    companion object {
        // Shuts the Xray backend down and stops its service; disconnects the SSH tunnel, and once it
        // is down its VPN service is stopped.
        fun stop(context: Context) {
            XrayVpnManager.shutdown()
            context.stopService(Intent(context, XrayVpnService::class.java))
            VpnBridge.INSTANCE.disconnect(Thunk { context.stopService(Intent(context, SshVpnService::class.java)) })
        }
    }
}
