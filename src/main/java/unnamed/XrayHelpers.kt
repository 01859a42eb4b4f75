package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build

/** Events shutdown emits before and after the teardown. */
val stoppingEvent = VpnConnectionState.Disconnecting
val stoppedEvent = VpnConnectionState.Disconnected

fun nullIfBlank(value: String?): String? = if (value.isNullOrBlank()) null else value

fun orDefault(value: String?, default: String): String = nullIfBlank(value) ?: default

fun startThread(name: String, daemon: Boolean, body: () -> Unit): Thread =
    Thread(body, name).apply {
        isDaemon = daemon
        start()
    }

/** From Android 8 a service started in the background must be a foreground service. */
fun startServiceCompat(context: Context, intent: Intent) {
    if (Build.VERSION.SDK_INT >= 26) context.startForegroundService(intent) else context.startService(intent)
}

fun postToMain(task: Runnable) = MainThread.post(task)

fun describeState(state: VpnConnectionState): String = StateLabels.label(state)
