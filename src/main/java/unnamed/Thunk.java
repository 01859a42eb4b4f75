package unnamed;

/** A deferred piece of work; execute() runs it and gives its result. */
public interface Thunk {
    Object execute();

    /** Same as execute(); the Java callers (LazyValue, VpnBridge) use this name. */
    default Object invoke() {
        return execute();
    }
}
