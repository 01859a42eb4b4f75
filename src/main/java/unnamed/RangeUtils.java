package unnamed;

/** Clamps an int into [min, max]. */
public final class RangeUtils {
    public static int clamp(int value, int min, int max) {
        return Ranges.clampInt(value, min, max);
    }
}
