package unnamed;

/** Gives a value on request. */
public interface ValueSupplier {
    Object get();
}
