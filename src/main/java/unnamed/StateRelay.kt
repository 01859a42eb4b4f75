package unnamed

/** Passes state events to update; attach points the hooks at it and refreshes the state. */
class StateRelay(
    val update: (VpnConnectionState?) -> Unit,
    val onAttached: () -> Unit,
    val onEmitted: () -> Unit,
) {
    fun attach(hooks: CoreHooks) {
        hooks.update = update
        // null: the state the profiles imply (Connecting while a target waits, Connected when running).
        hooks.update(null)
        onAttached()
    }

    fun emit(event: VpnConnectionState) {
        update(event)
        onEmitted()
    }
}
