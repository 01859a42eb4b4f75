// Stands in for WorkManager's unique work continuation (androidx.work, not served). policy is the work policy's ordinal + 1:
// 1 replace, 2 keep, 4 append or replace; with any policy but 1 and 4 an existing unique work stays while unfinished, as
// WorkManager's keep does (finished work is replaced). With 4 the requests wait on the unfinished work and run
// after it succeeds, as WorkManager's append does; work with a failed or cancelled part is replaced. enqueue() enqueues them.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class WorkContinuationImpl {
    public final WorkManagerImpl workManager;
    public final String name;
    public final int policy;
    public final List<WorkRequest> requests;

    public WorkContinuationImpl(WorkManagerImpl workManager, String name, int policy, List<WorkRequest> requests, int parents) {
        this.workManager = workManager;
        this.name = name;
        this.policy = policy;
        this.requests = requests;
    }

    public void enqueue() {
        WorkManagerImpl wm = workManager;
        synchronized (wm.processor.workDatabase) {
            List<WorkRequest> existing = wm.unique.get(name);
            List<WorkRequest> kept = new ArrayList<>();
            if (existing != null) {
                boolean unfinished = existing.stream().anyMatch(old -> old.spec.state == WorkInfoState.ENQUEUED
                        || old.spec.state == WorkInfoState.RUNNING || old.spec.state == WorkInfoState.BLOCKED);
                boolean failed = existing.stream().anyMatch(old -> old.spec.state == WorkInfoState.FAILED
                        || old.spec.state == WorkInfoState.CANCELLED);
                if (policy == 4 && unfinished && !failed) {
                    kept.addAll(existing);
                } else {
                    if (policy != 1 && policy != 4 && unfinished) return;
                    for (WorkRequest old : existing) {
                        wm.processor.workDatabase.remove(old.spec.id);
                        wm.prerequisites.remove(old.spec.id);
                    }
                }
            }
            // The new requests wait on all the kept work (as on its leaves: the rest has to succeed before they run)
            List<String> waitsOn = kept.stream().map(old -> old.spec.id).toList();
            if (!waitsOn.isEmpty()) for (WorkRequest request : requests) {
                wm.prerequisites.put(request.spec.id, waitsOn);
                request.spec.state = WorkInfoState.BLOCKED;
            }
            kept.addAll(requests);
            wm.unique.put(name, kept);
            for (WorkRequest request : requests) wm.processor.workDatabase.put(request.spec.id, request.spec);
        }
        wm.executor.execute(wm::runDue);
    }
}
