package com.core.hotspot.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

// The hotspot service; ComponentFactory kind 23 reads its notification id.
class HotSpotService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val notificationId = 3
    }
}
