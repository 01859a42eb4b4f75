package com.xray.service

import android.content.Intent
import android.net.VpnService
import android.widget.Toast
import unnamed.InvalidConfigException
import unnamed.VpnConfig
import unnamed.VpnServiceHost
import unnamed.XrayVpnManager
import unnamed.CoreHooks
import unnamed.postToMain
import unnamed.startThread

/** The VpnService that hosts XrayVpnManager: prepares the profile it is started with and starts the core. */
class XrayVpnService : VpnService(), VpnServiceHost {
    /** Shows a message to the user and writes it to the core log. */
    inner class Messages {
        fun show(text: String) {
            CoreHooks.log(text)
            postToMain { Toast.makeText(this@XrayVpnService, text, Toast.LENGTH_LONG).show() }
        }
    }

    val messages = Messages()

    override fun onCreate() {
        super.onCreate()
        XrayVpnManager.serviceRef.set(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        val config = intent?.getSerializableExtra("vpn_config") as? VpnConfig ?: return START_NOT_STICKY
        intent.getStringArrayListExtra("vpn_endpoints")?.let { CoreHooks.log("endpoints: $it") }
        // The core's start blocks, so it runs off the main thread.
        startThread("Xray-Start", true) {
            try {
                if (!XrayVpnManager.prepareProfile(this, config) || !XrayVpnManager.start()) stopSelf()
            } catch (e: InvalidConfigException) {
                messages.show(e.message ?: "")
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        XrayVpnManager.shutdown()
        stopSelf()
    }

    override fun onDestroy() {
        XrayVpnManager.shutdown()
        XrayVpnManager.serviceRef.compareAndSet(this, null)
        super.onDestroy()
    }
}
