/*
 * Rejects a null argument with a NullPointerException; any other value passes.
 */
package unnamed;

public final class ArgumentChecks {
    public static void check(Object o) {
        if (o == null) throw new NullPointerException("Argument must not be null");
    }
}
