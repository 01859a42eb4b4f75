package unnamed;

import java.util.concurrent.Executor;

/** Owns the executor that DispatchRunnable hands tasks to. */
public final class ExecutorHolder {
    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
