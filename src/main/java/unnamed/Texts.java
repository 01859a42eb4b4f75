/*
 * Replaces every occurrence of old in text, optionally ignoring case.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text replacement. */
public final class Texts {
    public static String replace(String text, String old, String replacement, boolean ignoreCase) {
        // Quoting keeps characters such as . or $ in old and replacement literal on the regex
        // path.
        return ignoreCase ? text.replaceAll("(?i)" + Pattern.quote(old), Matcher.quoteReplacement(replacement))
                : text.replace(old, replacement);
    }
}
