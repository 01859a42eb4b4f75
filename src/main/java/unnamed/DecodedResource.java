package unnamed;

/** A decoded resource. */
public interface DecodedResource {
    Object get();
}
