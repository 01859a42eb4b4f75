/*
 * Each helper always throws and never returns normally. nullPointer builds its message from the
 * name, so "token" gives "token must not be null".
 */
package unnamed;

/** Throws the standard exceptions with a message. */
public final class Failures {
    public static void unsupported(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void nullPointer(String name) {
        throw new NullPointerException(name + " must not be null");
    }
}
