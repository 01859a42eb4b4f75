package unnamed;

/** A setting that fails validation. */
public final class Validation {
    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
