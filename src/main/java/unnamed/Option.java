package unnamed;

/** A named, typed setting: its default, text parsing, casting, and the current value. */
public abstract class Option {
    public final String name;
    public final OptionType type;

    public Option(String name, OptionType type) {
        this.name = name;
        this.type = type;
    }

    public abstract Object getDefault();

    public abstract Object parse(String v);

    public abstract Object cast(Object v);

    public abstract Object get();

    public abstract void setValue(Object v);
}
