/*
 * Makes daemon threads named by a shared counter.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Numbered daemon threads for the work task executor. */
public final class TaskThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet numbers threads from 1 with no duplicates, even when threads are made
        // concurrently: WM.task-1, WM.task-2.
        Thread thread = new Thread(r, "WM.task-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
