package unnamed;

import java.util.concurrent.CancellationException;

/** A cancellable continuation; delegate is a DispatchedWork when it can be reused. */
public final class CancellableTask {
    public final Object delegate;
    public volatile Throwable cancelCause;
    public volatile boolean detached;

    public CancellableTask(Object delegate) {
        this.delegate = delegate;
    }

    /** The parent's cancellation cause, or a plain CancellationException when it has none. */
    public Throwable cancellationCause(JobHandle job) {
        Throwable cause = job == null ? null : job.cause;
        return cause != null ? cause : new CancellationException("Parent job is cancelled");
    }

    /** Reusable while its dispatched slot holds something. */
    public boolean isReusable() {
        return this.delegate instanceof DispatchedWork && ((DispatchedWork) this.delegate).reusable != null;
    }

    /** The first cancellation wins. */
    public synchronized boolean cancel(Throwable cause) {
        if (this.cancelCause != null) return false;
        this.cancelCause = cause;
        return true;
    }

    public void detachChild() {
        this.detached = true;
    }
}
