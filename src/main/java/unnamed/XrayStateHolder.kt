package unnamed

import java.util.concurrent.atomic.AtomicReference

/** The Xray backend's state and its restart/monitor threads. */
class XrayStateHolder {
    /** target: the profile to run; current: the one running; connectionState: what the UI shows. */
    data class State(
        val target: PreparedProfile? = null,
        val current: PreparedProfile? = null,
        val restarting: Boolean = false,
        val stopRequested: Boolean = false,
        val connectionState: VpnConnectionState = VpnConnectionState.Disconnected,
    )

    val state = AtomicReference(State())
    val restartThread = AtomicReference<Thread?>(null)
    val monitorThread = AtomicReference<Thread?>(null)

    /** Sets the given state, or (null) the one the profiles imply. */
    fun updateState(event: VpnConnectionState?) {
        state.updateAndGet {
            it.copy(connectionState = event ?: when {
                it.current != null -> VpnConnectionState.Connected
                it.target != null -> VpnConnectionState.Connecting
                else -> VpnConnectionState.Disconnected
            })
        }
    }

    /** The profile running, else the one waiting to run. */
    fun activeProfile(): PreparedProfile? = state.get().let { it.current ?: it.target }

    fun currentState(): State = state.get()

    /** Registers a new restart thread, interrupting the one it replaces. */
    fun replaceRestartThread(thread: Thread) {
        restartThread.getAndSet(thread)?.let { if (it !== thread) it.interrupt() }
    }

    /** Clears the slot only while it still holds this thread. */
    fun clearRestartThread(thread: Thread) {
        restartThread.compareAndSet(thread, null)
    }
}
