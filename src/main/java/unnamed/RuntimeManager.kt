package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Stops runtimes according to the current status (kind 23). */
class RuntimeManager {
    data class Status(val active: Boolean)

    class State {
        val current = AtomicReference(Status(false))
    }

    val state = State()
    val stop = TaskDispatcher(1, this, RuntimeManager::class.java, "stop", "stop(Lunnamed/RuntimeController;)V", 0, 23)
}
