package unnamed;

import com.google.common.base.Preconditions;

/** Preconditions: l not null, j argument, q state (value, template, expression). */
public final class z62 {
    public static Object l(Object value, String message) {
        return Preconditions.checkNotNull(value, message);
    }

    public static void j(boolean expression, String template, Object first, Object second) {
        Preconditions.checkArgument(expression, template, first, second);
    }

    public static void q(Object value, String template, boolean expression) {
        Preconditions.checkState(expression, template, value);
    }
}
