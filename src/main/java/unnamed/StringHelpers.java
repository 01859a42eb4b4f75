package unnamed;

/** Appends value and tail, then builds the text. */
public final class StringHelpers {
    public static String appendAndBuild(StringBuilder builder, long value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}
