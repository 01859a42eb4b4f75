package com.dtunnel.presentation.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ListView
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
        // The cached page bundle, else the plain page shipped in the assets.
        container.bundles.loadCachedBundle()
        val bundle = container.bundles.bundle
        if (bundle != null) {
            webView.loadDataWithBaseURL("file:///android_asset/", bundle, "text/html", "utf-8", null)
        } else {
            webView.loadUrl("file:///android_asset/index.html")
        }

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

    fun showLog() {
        logAdapter.items = LogLines.shared.snapshot()
        logAdapter.notifyDataSetChanged()
    }
}
