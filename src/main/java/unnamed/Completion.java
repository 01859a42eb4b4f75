package unnamed;

/** Told how a task ended: error is null on success. */
public interface Completion {
    void onComplete(Throwable error);
}
