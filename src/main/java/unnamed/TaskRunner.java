package unnamed;

// Runs a ScheduledTask when posted, unless it was cancelled.
public final class TaskRunner implements Runnable {
    public final ScheduledTask task;
    public final boolean cancelled;

    public TaskRunner(ScheduledTask task, boolean cancelled) {
        this.task = task;
        this.cancelled = cancelled;
    }

    @Override
    public final void run() {
        if (!cancelled) {
            task.run();
        }
    }
}
