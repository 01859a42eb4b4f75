package unnamed

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.flow.MutableStateFlow

/** The connection state the screen shows (TaskDispatcher kinds 0 and 1). */
class ConnectionController(val context: Context) {
    data class State(
        val status: String = "INACTIVE",
        val isActive: Boolean = false,
        val auxiliaryDataDebugText: String? = null,
        val isAuxiliaryActive: Boolean = false,
        val hasNetworkConnection: Boolean = true,
    )

    var state = State()
    val states = MutableStateFlow(state)
    val notifier = MessagePresenter()
    val gate = Gate()
    @Volatile var airplaneToggle = false

    // The tunnel's activation changes.
    val onActivation = TaskDispatcher(1, this, ConnectionController::class.java, "onActivation", "onActivation(Lunnamed/ActivationStatus;)V", 0, 0)

    fun onStateChanged(newState: State) {
        states.value = newState
    }

    fun airplaneToggleEnabled() = airplaneToggle

    // Switches airplane mode on and off again so the radio reconnects.
    fun toggleAirplaneMode() {
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
    }

    /** Network gate: whether the network is up, and an action waiting for it. */
    class Gate {
        @Volatile var isOnline = true
        @Volatile var pendingAction: Runnable? = null

        fun isReachable() = isOnline

        fun perform(action: Runnable) = action.run()
    }
}
