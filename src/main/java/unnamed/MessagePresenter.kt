package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** Holds the status message the screen shows. */
class MessagePresenter {
    val message = MutableStateFlow<StatusMessage?>(null)

    // Reference the update checker reports its progress through (kind 2).
    val onStatus = TaskDispatcher(1, this, MessagePresenter::class.java, "show", "show(Lunnamed/StatusMessage;)V", 0, 2)

    fun show(status: StatusMessage) {
        message.value = status
    }

    fun show(text: String) = show(StatusMessage(text, MessageLevel.Info))
}
