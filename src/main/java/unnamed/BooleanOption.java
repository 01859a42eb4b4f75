/*
 * Holds one boolean setting with a fixed default and a mutable current value, converting text and
 * untyped objects to Boolean for the Option base.
 */
package unnamed;

public final class BooleanOption
        extends Option
{
    public final boolean defaultValue;
    public volatile boolean value;

    public BooleanOption(String name, OptionType type, boolean defaultValue)
    {
        super(name, type);
        this.defaultValue = defaultValue;
    }

    @Override
    public final Object getDefault()
    {
        return this.defaultValue;
    }

    @Override
    public final Object parse(String v)
    {
        // Only "true" in any letter case gives true; every other string, null included, gives
        // false.
        return Boolean.parseBoolean(v);
    }

    @Override
    public final Object cast(Object v)
    {
        return (Boolean) v;
    }

    /** @return a snapshot of the current value */
    @Override
    public final Object get()
    {
        return this.value;
    }

    @Override
    public final void setValue(Object v)
    {
        this.value = (Boolean) v;
    }
}
