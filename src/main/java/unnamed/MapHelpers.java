package unnamed;

import java.util.Map;

/** Puts pairs into a map. */
public final class MapHelpers {
    public static void putPairs(Map map, ValuePair[] pairs) {
        for (ValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
    }
}
