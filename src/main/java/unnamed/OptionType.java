package unnamed;

/** The value type of an Option. */
public enum OptionType {
    BOOLEAN
}
