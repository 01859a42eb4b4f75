package unnamed;

/** Holds the target (a ListenerRef) that a callback transport delivers to. */
public final class ListenerHolder {
    public final Object target;

    public ListenerHolder(Object target) {
        this.target = target;
    }
}
