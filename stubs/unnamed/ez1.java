// Stands in for WorkManager's work request builder (obfuscated androidx.work class): c the spec (set h for
// periodic work), d the tags, a() builds the request. The int (1 periodic, 0 one-time) only names the variant.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ez1 {
    public final WorkSpec c;
    public final Set<String> d = new LinkedHashSet<>();

    public ez1(Class<?> workerClass, int variant) {
        this.c = new WorkSpec(workerClass.getName());
    }

    public Object a() {
        return new q02(c, d);
    }
}
