package unnamed;

/**
 * Hands the task to the owner's executor inside a TaskRunnable. index chooses the TaskRunnable
 * mode.
 */
public final class DispatchRunnable implements Runnable {
    public final int index;
    public final Completion listener;
    public final ExecutorHolder owner;
    public final Runnable task;

    public DispatchRunnable(ExecutorHolder executorHolder, Runnable runnable, Completion completion, int i) {
        this.index = i;
        this.owner = executorHolder;
        this.task = runnable;
        this.listener = completion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.index;
        Completion completion = this.listener;
        Runnable runnable = this.task;
        ExecutorHolder executorHolder = this.owner;
        switch (i) {
            case 0:
                executorHolder.executor.execute(new TaskRunnable(runnable, completion, 0));
                return;
            case 1:
                // The mapping is not the identity: index 1 gives mode 2 and every other nonzero
                // index gives mode 1. Change both cases together.
                executorHolder.executor.execute(new TaskRunnable(runnable, completion, 2));
                return;
            default:
                executorHolder.executor.execute(new TaskRunnable(runnable, completion, 1));
                return;
        }
    }
}
