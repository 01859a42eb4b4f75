package unnamed;

public final class SystemProps {
    /** The system property as a long, def when unset; a value outside min..max is an error. */
    public static long getLong(String name, long def, long min, long max) {
        String text = System.getProperty(name);
        if (text == null) return def;
        long value = Long.parseLong(text.trim());
        if (value < min || value > max) {
            throw new IllegalStateException("System property '" + name + "' should be in range " + min + ".." + max + ", but is '" + value + "'");
        }
        return value;
    }
}
