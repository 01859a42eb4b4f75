package unnamed

import android.os.Handler

/** Hands each status to the listener (on the handler's thread when one is given) and logs it. */
class StateNotifier(
    val handler: Handler?,
    val listener: (ConnectionStatus) -> Unit,
    val messageLogger: (String) -> Unit
) {
    fun publish(status: ConnectionStatus) {
        messageLogger("Status: $status")
        if (handler == null) listener(status) else handler.post { listener(status) }
    }
}
