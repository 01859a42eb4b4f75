/*
 * Gathers the main screen's observable state into nested holders: AppStatus with its state flows
 * and event streams, Signals, and Dialogs. Each Events object records its latest value and passes
 * every published value to its registered listeners. Two TaskDispatcher objects, bound to this
 * view model with the method names onConnectionState and onEvent, route tunnel changes and app
 * events back in, and textInput feeds onEvent. refresh publishes to refreshRequests.
 * completeContentUpdateStep counts down the contentUpdate tracker.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future

/** The main screen's state and its event handling (TaskDispatcher kinds 12, 16, 17). */
class MainViewModel(val context: Context) {
    val appStatus = AppStatus(context)
    val dialogRequests = Events<Dialog>()
    val signals = Signals()
    val dialogs = Dialogs()
    /**
     * Private; callers reach it only through connection().
     */
    private val controller = ConnectionController(context)

    // The tunnel's state changes (kind 16) and the events raised by the app's parts (kind 17).
    val onConnectionState = TaskDispatcher(1, this, MainViewModel::class.java, "onConnectionState", "onConnectionState(Lunnamed/ConnectionState;)V", 0, 16)
    val onEvent = TaskDispatcher(1, this, MainViewModel::class.java, "onEvent", "onEvent(Lunnamed/MainEvent;)V", 0, 17)
    val textInput = TextEventSource(onEvent)

    fun connection() = controller

    fun refresh() = appStatus.refreshRequests.publish(null)

    fun updateNetworkInfo(name: String, address: String) {
        // The pair holds the network's name first and its address second.
        appStatus.networkInfo.value = name to address
    }

    // One source of a content update finished: the count goes down, and at 0 checking ends.
    fun completeContentUpdateStep() {
        val tracker = appStatus.contentUpdate
        // With 1 left this gives 0 and ends checking. With 0 left, -1 is raised to 0, so checking
        // is cleared again instead of the count going negative.
        val left = (tracker.remaining.value - 1).coerceAtLeast(0)
        tracker.remaining.value = left
        if (left == 0) appStatus.setCheckingAppUpdate(false)
    }

    /** Values published to whoever listens (the screen); last keeps the latest. */
    class Events<T> {
        val listeners = CopyOnWriteArrayList<(T) -> Unit>()
        @Volatile var last: T? = null

        fun publish(value: T) {
            // last is set before delivery, so a listener reading last sees the value it is being
            // given.
            last = value
            // CopyOnWriteArrayList iterates a snapshot, so listeners may be added or removed
            // during a publish without disturbing it.
            listeners.forEach { it(value) }
        }
    }

    class ContentUpdate {
        var timeoutTask: Future<*>? = null
        var startedAt = 0L
        val remaining = MutableStateFlow(0)
    }

    data class Version(val code: Long, val name: String)

    class AppInfo(val context: Context) {
        fun version(): Version {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            // A missing version name becomes an empty string.
            return Version(info.longVersionCode, info.versionName ?: "")
        }
    }

    class AppStatus(context: Context) {
        val contentUpdate = ContentUpdate()
        val checkingAppUpdate = MutableStateFlow(false)
        val networkInfo = MutableStateFlow<Pair<String, String>?>(null)
        val session = MutableStateFlow<ConnectionSession?>(null)
        val version = MutableStateFlow<String?>(null)
        val reloadRequests = Events<Any?>()
        val dismissRequests = Events<Any?>()
        val refreshRequests = Events<Any?>()
        // Actions the screen runs with its context.
        val actions = Events<(Context) -> Unit>()
        val appInfo = AppInfo(context)

        fun setCheckingAppUpdate(checking: Boolean) {
            checkingAppUpdate.value = checking
        }
    }

    class Signals {
        val screenEvents = Events<Any>()
        val overlayEvents = Events<Any>()
        val uiActions = Events<UiAction>()

        fun send(action: UiAction) = uiActions.publish(action)
    }

    class Dialogs {
        val alerts = Events<AlertMessage>()
    }
}
