package unnamed;

/** Identifies one registered listener. */
public final class ListenerKey {
    public final Object listener;

    public ListenerKey(Object listener) {
        this.listener = listener;
    }
}
