package unnamed

import kotlin.concurrent.thread

/** Runs a refresh off the caller's thread: its result or error goes to a handler, then done runs. */
class RefreshRunner {
    fun execute(task: () -> Any?, onResult: (Any?) -> Any?, onError: (Throwable) -> Any?, done: () -> Any?) {
        thread {
            try {
                onResult(task())
            } catch (e: Throwable) {
                onError(e)
            } finally {
                done()
            }
        }
    }
}
