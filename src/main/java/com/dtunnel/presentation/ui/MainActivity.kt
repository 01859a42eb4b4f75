package com.dtunnel.presentation.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
import google.android.a56.R
import unnamed.*

/**
 * The app's screen: a WebView page whose controls call the JavaScript bridges, over the log list.
 * It builds the ScreenHost and, through ActionDispatcher, the screen's actions and messaging set-up.
 */
class MainActivity : Activity(), LauncherHost {
    lateinit var host: ScreenHost
    lateinit var actions: MainScreenActions
    lateinit var messaging: MessagingSetup
    lateinit var launchers: LauncherSet
    lateinit var logAdapter: LogAdapter
    lateinit var webView: WebView

    // Registered launchers with their callbacks; a launcher's request code is its index.
    private val registered = ArrayList<Pair<Launcher, LaunchCallback>>()

    override fun register(contract: LaunchContract, callback: LaunchCallback): Launcher {
        val launcher = Launcher(this, registered.size, contract)
        registered.add(launcher to callback)
        return launcher
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val (launcher, callback) = registered.getOrNull(requestCode) ?: return
        callback.onResult(launcher.contract.parseResult(resultCode, data))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        registered.getOrNull(requestCode)?.second
            ?.onResult(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as TunnelApplication
        val container = ScreenContainer(app)
        val feedback = FeedbackController(this)
        host = ScreenHost(this, container, AdHolder(), feedback, container.configRefresher, SettingsNavigator(this), UiActions(this, feedback))
        actions = ActionDispatcher(host, 18).execute() as MainScreenActions
        container.messagingStarter.reconcile = ActionDispatcher(host, 22)
        messaging = ActionDispatcher(host, 19).execute() as MessagingSetup
        // Picked and created documents are reported in the log.
        launchers = LauncherSet(this,
            UploadHandler { LogLines.shared.append("Upload: $it") },
            ResultHandler { LogLines.shared.append("Download: $it") },
            ResultHandler { LogLines.shared.append("Cancel: $it") })

        webView = WebView(this)
        val list = ListView(this)
        logAdapter = LogAdapter(LogViewBinding(list))
        logAdapter.textColor = logColor()
        list.adapter = logAdapter
        LogLines.shared.listener = Runnable { showLog() }
        showLog()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(webView, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)

        // The bridges under the names the page calls.
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(DarkModeBridge(this), "DarkMode")
        webView.addJavascriptInterface(JsExecuteBridge(BridgeHost(actions.onRequestVpnStart)), "VpnStart")
        webView.addJavascriptInterface(ScheduledBridge(ScheduledTask(actions.onRequestVpnStop)), "VpnStop")
        webView.addJavascriptInterface(JsExecuteBridge(BridgeHost(ActionDispatcher(host, 21))), "ConfigRefresh")
        webView.addJavascriptInterface(ConfigBridge(container.configViewModel), "Configs")
        // The other screen actions and the three launchers (their results go to the log).
        mapOf("Restart" to actions.onRestart, "VpnSettings" to actions.onOpenVpnSettings,
            "VoiceInputSettings" to actions.onOpenVoiceInputSettings, "IgnoreBatteryOptimizations" to actions.onIgnoreBatteryOptimizations,
            "ApnSettings" to actions.onOpenApnSettings, "NetworkSettings" to actions.onOpenNetworkSettings,
            "RadioInfo" to actions.onOpenRadioInfo, "LoadCachedBundle" to actions.onLoadCachedBundle,
            "LoadSelectedConfig" to actions.onLoadSelectedConfig, "LoadCachedAppConfig" to actions.onLoadCachedAppConfig,
            "SyncConfig" to actions.onSyncConfig, "RefreshConfig" to actions.onRefreshConfig, "ShowAd" to actions.onShowAd,
            "OpenConfiguredPage" to actions.onOpenConfiguredPage, "VoiceInputSettingsDialog" to actions.onOpenVoiceInputSettingsDialog,
            "Upload" to Thunk { launchers.uploadLauncher.launch(null) }, "Download" to Thunk { launchers.downloadLauncher.launch(null) },
            "Cancel" to Thunk { launchers.cancelLauncher.launch(null) },
        ).forEach { (name, action) -> webView.addJavascriptInterface(JsExecuteBridge(BridgeHost(action)), name) }
        // The dialog asked for; its button runs the matching screen action.
        container.appViewModel.dialog.listeners.add { name ->
            val vpn = name == "vpn_settings"
            AlertDialog.Builder(this).setMessage(if (vpn) R.string.dialog_vpn_settings else R.string.dialog_voice_input_settings)
                .setPositiveButton(R.string.open_settings) { _, _ -> (if (vpn) actions.onOpenVpnSettings else actions.onOpenVoiceInputSettings).execute() }
                .show()
        }
        // The selected config, and again with the page after each refresh that succeeds.
        actions.onLoadSelectedConfig.execute()
        container.configRefresher.onRefreshed = { runOnUiThread { actions.onLoadSelectedConfig.execute(); showPage() } }
        showPage()

        messaging.run()
        // Ads show nothing, so their SDK is ready at once.
        ActionDispatcher(host, 23).execute()
    }

    // Back on screen: the config is synced when a refresh is due.
    override fun onResume() {
        super.onResume()
        if (ActionDispatcher(host, 20).execute() == true) actions.onSyncConfig.execute()
    }

    // Night mode switched: the log rows are only recoloured, the page asks DarkMode again.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logAdapter.textColor = logColor()
        logAdapter.notifyItemRangeChanged(0, logAdapter.itemCount, "color")
        webView.reload()
    }

    private fun logColor() = if (DarkModeBridge(this).execute()) Color.WHITE else Color.BLACK

    // The cached page bundle, else the plain page shipped in the assets.
    fun showPage() {
        host.container.bundles.loadCachedBundle()
        val bundle = host.container.bundles.bundle
        if (bundle != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", bundle, "text/html", "utf-8", null)
        } else {
            webView.loadUrl("file:///android_asset/index.html")
        }
    }

    fun showLog() {
        logAdapter.items = LogLines.shared.snapshot()
        logAdapter.notifyDataSetChanged()
    }
}
