package unnamed

/** Main-thread task: set the notification active or take it down. */
class StatusActiveTask(val notifier: StatusPublisher, val active: Boolean) : Runnable {
    override fun run() = notifier.setActive(active)
}
