package com.ssh.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import unnamed.ConnectionState
import unnamed.ConnectionStatus
import unnamed.SshSession
import unnamed.TunnelApplication
import unnamed.VpnBridge

/**
 * The VPN service of the SSH tunnel: it registers itself with VpnBridge, has it connect on each
 * start, passes connection statuses on and shows the tunnel's notification.
 */
class SshVpnService : VpnService() {
    override fun onCreate() {
        super.onCreate()
        VpnBridge.serviceRef.set(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotification("DTunnel", "")
        VpnBridge.INSTANCE.connect()
        return START_NOT_STICKY
    }

    // The app's view model: it hears the tunnel's state and its authentication failures.
    val viewModel get() = (application as TunnelApplication).viewModel

    // A status of the active session's current connection goes to that connection's listener, and
    // the connection's state to the view model.
    fun updateStatus(status: ConnectionStatus) {
        val connection = (VpnBridge.activeConnection.get() as SshSession?)?.current ?: return
        connection.listener.get()?.invoke(status)
        viewModel.onConnectionState(connection.state.get())
    }

    fun showNotification(title: String, text: String) {
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(
            NotificationChannel(CHANNEL, "VPN", NotificationManager.IMPORTANCE_LOW)
        )
        val notification = Notification.Builder(this, CHANNEL)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setOngoing(true)
            .build()
        startForeground(1, notification)
    }

    override fun onDestroy() {
        viewModel.onConnectionState(ConnectionState.STOPPED)
        VpnBridge.serviceRef.compareAndSet(this, null)
        super.onDestroy()
    }

    companion object {
        const val CHANNEL = "ssh_vpn"
    }
}
