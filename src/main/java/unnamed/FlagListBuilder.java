/*
 * Collects flags in insertion order. build copies them into a new array, so later adds leave a
 * built list unchanged.
 */
package unnamed;

import java.util.ArrayList;

public final class FlagListBuilder {
    public final ArrayList<Flag> flags;

    public FlagListBuilder(int capacity) {
        this.flags = new ArrayList<>(capacity);
    }

    public void add(Flag flag) {
        flags.add(flag);
    }

    public FlagList build() {
        return new FlagList(flags.toArray(new Flag[0]));
    }
}
