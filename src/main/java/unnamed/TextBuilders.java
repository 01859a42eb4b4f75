/*
 * begin starts a StringBuilder from five strings in order; end appends a long and a tail, then
 * returns the text.
 */
package unnamed;

/** StringBuilder openers and closers. */
public final class TextBuilders {
    public static StringBuilder begin(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    public static String end(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
