package unnamed;

/** BHTTP modes as ints: 1 AUTO, 2 MANUAL, 3 SAFE. */
public final class IntEnums {
    // The first count modes, 1..count.
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public static int ordinal(int mode) {
        return mode - 1;
    }

    public static String modeName(int mode) {
        return new String[] {"AUTO", "MANUAL", "SAFE"}[mode - 1];
    }
}
