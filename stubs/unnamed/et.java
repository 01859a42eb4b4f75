// Stands in for a Kotlin collections helper (obfuscated): a set with the elements in order.
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class et {
    public static Set<Object> a0(Collection<?> elements) {
        return new LinkedHashSet<>(elements);
    }
}
