package unnamed

import android.content.Context
import android.widget.Toast

// Shows feedback messages as toasts (on the main thread, as refresh results come from a worker) and logs them.
class FeedbackController(val context: Context) {
    fun show(message: FeedbackMessage) {
        MainThread.post { Toast.makeText(context, message.text, Toast.LENGTH_SHORT).show() }
        LogLines.shared.append(message.text)
    }
}
