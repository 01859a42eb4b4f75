/*
 * A Runnable that, when run, hands its task and listener to the owner's executor, wrapped in a new
 * TaskRunnable whose mode is chosen from index.
 */
package unnamed;

public final class DispatchRunnable implements Runnable {
    public final int index;
    public final Completion listener;
    public final ExecutorHolder owner;
    public final Runnable task;

    public DispatchRunnable(ExecutorHolder executorHolder, Runnable runnable, Completion completion, int index) {
        this.index = index;
        this.owner = executorHolder;
        this.task = runnable;
        this.listener = completion;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The index is mapped to a TaskRunnable mode as follows: 0 keeps 0, 1 becomes 2, and any
        // other value becomes 1. For example, index 5 posts mode 1.
        switch (index) {
            case 0:
                owner.executor.execute(new TaskRunnable(task, listener, 0));
                return;
            case 1:
                owner.executor.execute(new TaskRunnable(task, listener, 2));
                return;
            default:
                owner.executor.execute(new TaskRunnable(task, listener, 1));
                return;
        }
    }
}
