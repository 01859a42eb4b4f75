package unnamed;

/** A parent job; cause is set once it is cancelled. */
public final class JobHandle {
    public volatile Throwable cause;
}
