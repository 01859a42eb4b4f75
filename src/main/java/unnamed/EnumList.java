/*
 * Read-only list over an enum array that treats each constant's ordinal as its index. contains,
 * indexOf and lastIndexOf read the slot at the element's ordinal and compare by identity instead
 * of scanning, so results are correct only if the array holds the constants in ordinal order.
 */
package unnamed;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumList extends BaseList implements EntryList, RandomAccess, Serializable {
    public final Enum[] values;

    public EnumList(Enum[] values) {
        super(0);
        this.values = values;
    }

    @Override
    public final int count() {
        return this.values.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof Enum)) return false;
        Enum entry = (Enum) element;
        Enum[] values = this.values;
        // The identity check means a constant of another enum type whose ordinal happens to land
        // on a filled slot still yields false.
        Object result = ArrayHelpers.getOrNull(entry.ordinal(), values);
        return result == entry;
    }

    @Override
    public final Object get(int index) {
        Enum[] values = this.values;
        int length = values.length;
        // Valid indexes run from 0 to length minus 1; anything else goes to
        // Errors.indexOutOfBounds with the index and size in the message.
        if (index >= 0 && index < length) {
            return values[index];
        }
        Errors.indexOutOfBounds(Messages.concat(index, "index: ", length, ", size: "));
        return null;
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        // Example: a constant with ordinal 2 returns 2 only if values[2] is that very constant,
        // otherwise -1.
        int ordinal = entry.ordinal();
        Enum[] values = this.values;
        Object result = ArrayHelpers.getOrNull(ordinal, values);
        if (result == entry) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        Enum entry = (Enum) element;
        int ordinal = entry.ordinal();
        Enum[] values = this.values;
        // Each constant can sit only at its own ordinal slot, so lastIndexOf gives the same answer
        // as indexOf.
        Object result = ArrayHelpers.getOrNull(ordinal, values);
        if (result == entry) {
            return ordinal;
        }
        return -1;
    }
}
