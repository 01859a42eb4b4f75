/*
 * Keeps work specs in an insertion-ordered map keyed by spec id. Each access locks the map itself;
 * getState returns null for an unknown id.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keeps the work specs by id (its work database) and their states. */
public final class WorkProcessor {
    public final Map<String, WorkSpec> workDatabase = new LinkedHashMap<>();

    public WorkInfoState getState(String id) {
        synchronized (workDatabase) {
            WorkSpec spec = workDatabase.get(id);
            return spec == null ? null : spec.state;
        }
    }

    public void setState(WorkInfoState state, String id) {
        synchronized (workDatabase) {
            // The id must already be in the map; an unknown id throws a NullPointerException here
            // and in setStopReason.
            workDatabase.get(id).state = state;
        }
    }

    public void setStopReason(int reason, String id) {
        synchronized (workDatabase) {
            workDatabase.get(id).stopReason = reason;
        }
    }
}
