/*
 * Hands each task to one shared cached pool, which reuses idle threads and creates new ones as
 * needed.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work on a background thread.
public final class BackgroundExecutor {
    static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
