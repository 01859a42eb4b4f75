package unnamed;

import java.util.Map;

/** A step run on the work database for one spec; kind 19 counts a run attempt and gives the new count. */
public final class BackgroundTask {
    public final String workSpecId;
    public final int kind;

    public BackgroundTask(String workSpecId, int kind) {
        this.workSpecId = workSpecId;
        this.kind = kind;
    }

    public Object run(Map<String, WorkSpec> database) {
        WorkSpec spec = database.get(workSpecId);
        return ++spec.runAttemptCount;
    }
}
