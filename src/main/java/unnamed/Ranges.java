/*
 * A value below min gives min and one above max gives max, e.g. clampInt(12, 0, 10) is 10.
 */
package unnamed;

/** Clamps a value into [min, max]. */
public final class Ranges {
    public static int clampInt(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    public static long clampLong(long value, long min, long max) {
        return value < min ? min : Math.min(value, max);
    }
}
