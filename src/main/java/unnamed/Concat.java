/*
 * String-building helpers. begin returns its StringBuilder so the caller can keep appending.
 */
package unnamed;

/** String concatenation helpers. */
public final class Concat {
    public static String join(String first, String second) {
        return first + second;
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }

    // Text of: label, first, middle, second, tail.
    public static StringBuilder begin(int first, String label, int second, String middle, String tail) {
        // For example, begin(3, "a", 5, "-", "!") gives a3-5!.
        return new StringBuilder(label).append(first).append(middle).append(second).append(tail);
    }
}
