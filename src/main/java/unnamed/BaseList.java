/*
 * Subclasses give count(); size always delegates to it, and the constructor seeds AbstractList's
 * modCount.
 */
package unnamed;

import java.util.AbstractList;

/** Read-only list whose size is count(). */
public abstract class BaseList extends AbstractList<Object> {
    public BaseList(int modCount) {
        this.modCount = modCount;
    }

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
