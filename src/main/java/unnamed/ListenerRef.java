package unnamed;

/** The app's listener; cleared to null once removed. */
public final class ListenerRef {
    public volatile Object listener;

    public ListenerRef(Object listener) {
        this.listener = listener;
    }
}
