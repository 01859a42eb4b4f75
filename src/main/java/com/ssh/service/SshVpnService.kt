package com.ssh.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import unnamed.ConnectionStatus
import unnamed.SshSession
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

    // A status of the active session's current connection goes to that connection's listener.
    fun updateStatus(status: ConnectionStatus) {
        (VpnBridge.activeConnection.get() as SshSession?)?.current?.listener?.get()?.invoke(status)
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
        VpnBridge.serviceRef.compareAndSet(this, null)
        super.onDestroy()
    }

    companion object {
        const val CHANNEL = "ssh_vpn"
    }
}
