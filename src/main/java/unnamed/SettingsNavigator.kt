package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

// Opens the system settings pages and web pages the screen links to.
class SettingsNavigator(val context: Context) {
    private fun open(intent: Intent) = context.startActivity(intent)

    fun openVpnSettings() = open(Intent(Settings.ACTION_VPN_SETTINGS))

    fun requestIgnoreBatteryOptimizations() = open(
        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.packageName))
    )

    fun openApnSettings() = open(Intent(Settings.ACTION_APN_SETTINGS))

    fun openNetworkSettings() = open(Intent(Settings.ACTION_WIRELESS_SETTINGS))

    // The hidden radio info page of the phone app.
    fun openRadioInfo() = open(Intent().setClassName("com.android.phone", "com.android.phone.settings.RadioInfo"))

    fun openWebView(url: String) = open(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
