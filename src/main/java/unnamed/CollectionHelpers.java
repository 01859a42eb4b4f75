package unnamed;

import java.util.List;

/** List helpers. */
public final class CollectionHelpers {
    // The only element; fails unless the list has exactly one.
    public static Object single(List list) {
        if (list.size() != 1) {
            throw new IllegalArgumentException("List has " + list.size() + " elements.");
        }
        return list.get(0);
    }

    public static long[] toLongArray(List list) {
        long[] values = new long[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ((Number) list.get(i)).longValue();
        }
        return values;
    }
}
