package unnamed

// Starts push messaging: the periodic token reconciliation (ActionDispatcher kind 22) set by the screen.
class MessagingStarter {
    var reconcile: Thunk? = null

    fun start() {
        reconcile?.execute()
    }
}
