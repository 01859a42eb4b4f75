package unnamed

import android.app.Activity
import android.content.Context

/**
 * Starts and stops the tunnel for the screen (built by ActionDispatcher kind 11). A start logs
 * the config click, then starts the tunnel service; a failure goes to onFailure.
 */
class VpnController(
    val context: Context,
    activity: Activity,
    stateFlow: Any?,
    val vpnPermissionRequest: ArgActionDispatcher,
    val openVpnSettingsDialog: Thunk,
    val startService: Thunk,
    val stopService: Thunk,
    val hideKeyboard: Thunk,
    val onFailure: (Any?) -> Any?,
    val onConfigClick: Thunk,
) {
    fun startTunnel() {
        onConfigClick.execute()
        try {
            startService.execute()
        } catch (e: Exception) {
            onFailure(e)
        }
    }

    fun stopTunnel() {
        stopService.execute()
    }
}
