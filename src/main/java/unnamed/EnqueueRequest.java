package unnamed;

/** A spec handed to the processor to run. */
public final class EnqueueRequest {
    public final WorkProcessor processor;
    public final WorkSpec workSpec;
    public final String workSpecId;

    public EnqueueRequest(WorkProcessor processor, WorkSpec workSpec) {
        this.processor = processor;
        this.workSpec = workSpec;
        this.workSpecId = workSpec.id;
    }
}
