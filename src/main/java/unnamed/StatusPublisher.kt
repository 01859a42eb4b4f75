/*
 * Shows the foreground notification of the service XrayVpnManager returns, and takes it down
 * again. update creates the notification channel on API 26 and up, then calls startForeground with
 * a fixed id, so each call replaces the previous notification. setActive(false) removes the
 * notification. Both do nothing when no running Service is returned.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build

/** Shows the Xray service's state as its foreground notification. */
class StatusPublisher {
    fun update(title: String, label: String, state: VpnConnectionState) {
        val service = XrayVpnManager.getService() as? Service ?: return
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists is allowed, so each update may call this.
            service.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL, XrayVpnManager.getAppName(), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(service, CHANNEL)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(service)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle(title)
            .setContentText(label)
            .setOngoing(state != VpnConnectionState.Disconnected)
            .build()
        service.startForeground(NOTIFICATION_ID, notification)
    }

    /** active false takes the notification down. */
    fun setActive(active: Boolean) {
        val service = XrayVpnManager.getService() as? Service ?: return
        if (!active) service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
    }

    companion object {
        const val CHANNEL = "xray_status"
        const val NOTIFICATION_ID = 7
    }
}
