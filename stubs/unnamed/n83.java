// Stands in for WorkManager's unique work continuation (obfuscated androidx.work class). policy is R8's ordinal + 1:
// 1 replace, 2 keep; with any policy but 1 an existing unique work stays while enqueued or running, as WorkManager's
// keep does (finished work is replaced). a() enqueues.
package unnamed;

import java.util.List;

public final class n83 {
    public final w83 workManager;
    public final String name;
    public final int policy;
    public final List<q02> requests;

    public n83(w83 workManager, String name, int policy, List<q02> requests, int parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void a() {
        w83 wm = workManager;
        synchronized (wm.processor.workDatabase) {
            List<q02> existing = wm.unique.get(name);
            if (existing != null) {
                if (policy != 1 && existing.stream().anyMatch(old -> old.spec.state == WorkInfoState.ENQUEUED
                        || old.spec.state == WorkInfoState.RUNNING)) return;
                for (q02 old : existing) wm.processor.workDatabase.remove(old.spec.id);
            }
            wm.unique.put(name, requests);
            for (q02 request : requests) wm.processor.workDatabase.put(request.spec.id, request.spec);
        }
        wm.executor.execute(wm::runDue);
    }
}
