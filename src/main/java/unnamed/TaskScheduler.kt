/*
 * Cancels a Future but lets a running one finish without interruption; null is ignored.
 */
package unnamed

import java.util.concurrent.Future

/** Cancels scheduled tasks. */
object TaskScheduler {
    fun cancel(task: Future<*>?) {
        task?.cancel(false)
    }
}
