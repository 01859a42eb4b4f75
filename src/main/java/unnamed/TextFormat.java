/*
 * join(5, "x", "y") gives "x5y".
 */
package unnamed;

/** prefix + value + suffix. */
public final class TextFormat {
    public static String join(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
