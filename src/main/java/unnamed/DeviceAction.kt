package unnamed

import android.content.Context
import android.provider.Settings
import android.util.Log

/** Actions on the device that the connection may take to recover a network. */
sealed class DeviceAction {
    abstract fun perform(context: Context, argument: String)

    /** Turns airplane mode on and off again; without the permission to write global settings it only logs. */
    object AirplaneModeToggle : DeviceAction() {
        override fun perform(context: Context, argument: String) {
            runCatching {
                Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
                Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
            }.onFailure { Log.w("DeviceAction", "Airplane mode toggle refused", it) }
        }
    }
}
