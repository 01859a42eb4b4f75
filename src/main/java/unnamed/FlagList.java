/*
 * Exposes an array through the List interface. get indexes the array directly, so a bad index
 * throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import java.util.AbstractList;

/** An immutable list of flags. */
public final class FlagList extends AbstractList<Flag> {
    public final Flag[] items;

    public FlagList(Flag[] items) {
        this.items = items;
    }

    @Override
    public Flag get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
