package unnamed

import android.content.BroadcastReceiver

/** A broadcast receiver registered through ReceiverRegistry. */
class ReceiverRegistration(val receiver: BroadcastReceiver)
