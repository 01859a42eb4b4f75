package unnamed;

public final class ArrayHelpers {
    /** The element at index, or null when index lies outside the array. */
    public static Object getOrNull(int index, Object[] array) {
        return index >= 0 && index < array.length ? array[index] : null;
    }
}
