package unnamed

/** Main-thread task: show title and label for state. */
class StatusUpdateTask(
    val notifier: StatusPublisher,
    val title: String,
    val label: String,
    val state: VpnConnectionState,
) : Runnable {
    override fun run() = notifier.update(title, label, state)
}
