package unnamed;

/**
 * Runs task, then tells the completion. Mode 0 reports success and failure, mode 1 only a
 * failure, mode 2 only success. A failure is reported, not rethrown.
 */
public final class TaskRunnable implements Runnable {
    public final Runnable task;
    public final Completion completion;
    public final int mode;

    public TaskRunnable(Runnable task, Completion completion, int mode) {
        this.task = task;
        this.completion = completion;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable t) {
            if (mode != 2) completion.onComplete(t);
            return;
        }
        if (mode != 1) completion.onComplete(null);
    }
}
