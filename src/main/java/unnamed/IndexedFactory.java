package unnamed;

/** A factory picked by kind (24, 25), handed to the transports of the connector chain. */
public final class IndexedFactory {
    public final int kind;

    public IndexedFactory(int kind) {
        this.kind = kind;
    }
}
