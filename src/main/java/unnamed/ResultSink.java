package unnamed;

/** Receives the result of a call. */
public final class ResultSink {
    public volatile Object result;

    public void set(Object result) {
        this.result = result;
    }
}
