package unnamed;

/** A completion handler attached to a job. */
public abstract class HandlerNode {
    public JobHandle job;

    public final JobHandle job() {
        return this.job;
    }

    public abstract boolean isCancellingHandler();

    public abstract void invoke(Throwable th);
}
