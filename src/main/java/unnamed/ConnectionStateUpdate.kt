package unnamed

/** Runs on the main thread: turns the tunnel's state into the controller's activation status. */
class ConnectionStateUpdate(val viewModel: MainViewModel, val state: ConnectionState) : Runnable {
    override fun run() {
        val status = when (state) {
            ConnectionState.RUNNING -> ActivationStatus(ActivationStatus.Phase.IDLE, true)
            ConnectionState.STOPPED -> ActivationStatus(ActivationStatus.Phase.IDLE, false)
            else -> ActivationStatus(ActivationStatus.Phase.ACTIVATING, false)
        }
        viewModel.connection().onActivation(status)
    }
}
