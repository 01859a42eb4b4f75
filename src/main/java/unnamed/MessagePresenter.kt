package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the status message the screen shows, and shows it in the log. */
class MessagePresenter {
    val message = MutableStateFlow<StatusMessage?>(null)

    // The message is also a line of the screen's log.
    fun show(status: StatusMessage) {
        message.value = status
        LogLines.shared.append(status.text)
    }

    fun show(text: String) = show(StatusMessage(text, MessageLevel.Info))
}
