package unnamed

import android.content.Intent

/**
 * One-argument screen action picked by kind: 0 asks the VPN consent for the given intent,
 * 2 takes the consent's answer (granted starts the tunnel, refused offers the VPN settings).
 */
class ArgActionDispatcher(val host: ScreenHost, val kind: Int) {
    fun execute(arg: Any?): Any? = when (kind) {
        0 -> (host.permissionLaunchers.value as PermissionLaunchers).vpnLauncher.launch(arg as Intent)
        else -> {
            val controller = host.vpnController.value as VpnController
            if (arg == true) controller.startTunnel() else controller.openVpnSettingsDialog.execute()
        }
    }
}
