package unnamed;

/** Message texts with numbers. */
public final class Messages {
    public static String withNumber(int number, String prefix) {
        return prefix + number;
    }

    // label + first + middle + second, e.g. "index: 5, size: 3".
    public static String concat(int first, String label, int second, String middle) {
        return label + first + middle + second;
    }
}
