package unnamed

/** Main-thread update of the app status: 27 queues a screen action, 28 sets the session. */
class AppStatusAction(val kind: Int, val status: MainViewModel.AppStatus, val arg: Any?) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            27 -> status.actions.publish(arg as (android.content.Context) -> Unit)
            else -> status.session.value = arg as ConnectionSession
        }
    }
}
