package unnamed;

/** A factory wrapping another, handed to the transports of the connector chain (none reads it back). */
public final class WrappedFactory {
    public WrappedFactory(IndexedFactory inner) {
    }
}
