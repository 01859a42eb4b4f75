/*
 * A plain HashMap whose only addition is a capacity-taking constructor.
 */
package unnamed;

import java.util.HashMap;

/** Registered listeners by key. */
public final class ListenerMap extends HashMap<Object, Object> {
    public ListenerMap(int initialCapacity) {
        super(initialCapacity);
    }
}
