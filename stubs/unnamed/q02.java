// Stands in for WorkManager's work request (obfuscated androidx.work class): its spec and tags.
package unnamed;

import java.util.Set;

public final class q02 {
    public final WorkSpec spec;
    public final Set<String> tags;

    public q02(WorkSpec spec, Set<String> tags) {
        this.spec = spec;
        this.tags = tags;
    }
}
