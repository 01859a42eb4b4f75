/*
 * An immutable value for one parsed flag, compared field by field.
 */
package unnamed;

import java.util.Objects;

/** One parsed flag: id (0 when named), name, payload type, number payload and object payload. */
public final class Flag {
    public final long id;
    public final String name;
    public final int type;
    public final long longValue;
    public final Object objectValue;

    public Flag(long id, String name, int type, long longValue, Object objectValue) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.longValue = longValue;
        this.objectValue = objectValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Flag)) return false;
        Flag f = (Flag) o;
        // objectValue is compared with deepEquals, so two array payloads with the same contents
        // count as equal.
        return id == f.id && type == f.type && longValue == f.longValue && Objects.equals(name, f.name)
                && Objects.deepEquals(objectValue, f.objectValue);
    }

    @Override
    public int hashCode() {
        // objectValue is left out of the hash, which keeps it consistent with deepEquals on
        // arrays: equal flags still hash alike.
        return Objects.hash(id, name, type, longValue);
    }
}
