package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/** Registers broadcast receivers and keeps them listed until unregistered (kind 18). */
class ReceiverRegistry(val context: Context) {
    val broadcastReceivers = ArrayList<ReceiverRegistration>()
    val remove = TaskDispatcher(1, this, ReceiverRegistry::class.java, "remove", "remove(Lunnamed/ReceiverRegistration;)V", 0, 18)

    fun register(receiver: BroadcastReceiver, filter: IntentFilter): ReceiverRegistration {
        val registration = ReceiverRegistration(receiver)
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        synchronized(broadcastReceivers) { broadcastReceivers.add(registration) }
        return registration
    }

    fun unregister(registration: ReceiverRegistration) {
        context.unregisterReceiver(registration.receiver)
        remove(registration)
    }
}
