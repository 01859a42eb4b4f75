/*
 * Helpers that always throw an IndexOutOfBoundsException or an IllegalStateException carrying the
 * given message.
 */
package unnamed;

public final class Errors {
    public static void indexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}
