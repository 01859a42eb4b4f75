// Stands in for WorkManager's work request (androidx.work, not served): its spec and tags, made by its Builder.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class WorkRequest {
    public final WorkSpec spec;
    public final Set<String> tags;

    public WorkRequest(WorkSpec spec, Set<String> tags) {
        this.spec = spec;
        this.tags = tags;
    }

    // workSpec is the spec (set intervalDuration for periodic work), tags the tags. The int (1 periodic, 0 one-time)
    // only names the variant.
    public static final class Builder {
        public final WorkSpec workSpec;
        public final Set<String> tags = new LinkedHashSet<>();

        public Builder(Class<?> workerClass, int variant) {
            this.workSpec = new WorkSpec(workerClass.getName());
        }

        public WorkRequest build() {
            return new WorkRequest(workSpec, tags);
        }
    }
}
