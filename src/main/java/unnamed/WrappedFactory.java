package unnamed;

/** A factory wrapping another, handed to the transports of the connector chain. */
public final class WrappedFactory {
    public final IndexedFactory inner;

    public WrappedFactory(IndexedFactory inner) {
        this.inner = inner;
    }
}
