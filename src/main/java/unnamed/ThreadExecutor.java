/*
 * Executor that queues tasks for one waiting thread: runTasks runs on the caller, parks until work
 * arrives, then drains the queue. execute enqueues a task and unparks the thread recorded in
 * runner. shutdown stores the SHUTDOWN sentinel in runner and runs whatever is still queued on the
 * calling thread. After that, execute takes a new task back out and throws
 * RejectedExecutionException only when the ClientCalls flag is set.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ThreadExecutor extends ConcurrentLinkedQueue implements Executor {

    public static final Logger LOGGER;

    /**
     * Sentinel that execute compares against runner by identity.
     */
    public static final Object SHUTDOWN;

    /**
     * Holds the thread parked in runTasks, null when none is waiting, or SHUTDOWN.
     */
    public volatile Object runner;

    @Override
    public final void execute(Runnable command) {
        add(command);
        Object owner = runner;
        if (owner != SHUTDOWN) {
            // runner is null when no thread waits; LockSupport.unpark does nothing for null.
            LockSupport.unpark((Thread) owner);
        } else if (remove(command) && ClientCalls.rejectRunnableOnExecutor) {
            throw new RejectedExecutionException();
        }
    }

    public final void runTasks() {
        try {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            Runnable poll = (Runnable) super.poll();
            if (poll == null) {
                // runner is published before polling again, so a task added between the first poll
                // and here is still found, and any later execute unparks this thread.
                runner = Thread.currentThread();
                try {
                    while (true) {
                        poll = (Runnable) super.poll();
                        if (poll != null) {
                            break;
                        }
                        // park can return early or on interrupt, so the loop re-polls and checks
                        // interruption each time.
                        LockSupport.park(this);
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                    }
                } finally {
                    // Cleared in finally so execute stops unparking a thread that has left the
                    // wait, even when it leaves by interruption.
                    runner = null;
                }
            }
            // Runs tasks until the queue is empty; an exception from one task is logged and does
            // not stop the others.
            do {
                try {
                    poll.run();
                } catch (Throwable th) {
                    LOGGER.log(Level.WARNING, "Runnable threw exception", th);
                }
                poll = (Runnable) super.poll();
            } while (poll != null);
        } catch (Throwable error) {
            // Passes InterruptedException and task-loop errors on unchecked, since runTasks
            // declares no exceptions.
            throw sneakyThrow(error);
        }
    }

    public final void shutdown() {
        runner = SHUTDOWN;
        while (true) {
            Runnable poll = (Runnable) super.poll();
            if (poll == null) {
                return;
            }
            try {
                poll.run();
            } catch (Throwable th) {
                // A failing task during shutdown is logged and draining continues.
                LOGGER.log(Level.WARNING, "Runnable threw exception", th);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        LOGGER = Logger.getLogger(ThreadExecutor.class.getName());
        SHUTDOWN = new Object();
    }
}
