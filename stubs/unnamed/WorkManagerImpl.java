// Stands in for WorkManager (androidx.work, not served): keeps unique work by name, and runDue runs each due
// spec through WorkStateCallable and the app's worker factory (factory, set by TunnelApplication); prerequisites holds
// the ids that blocked work waits on.
package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

public final class WorkManagerImpl {
    public static WorkManagerImpl instance;

    public final Context context;
    public final WorkProcessor processor = new WorkProcessor();
    public final Map<String, List<WorkRequest>> unique = new LinkedHashMap<>();
    public final Map<String, List<String>> prerequisites = new LinkedHashMap<>();
    public volatile WorkerFactoryBase factory;
    public volatile Executor executor = new TaskExecutorImpl().executorService;

    public WorkManagerImpl(Context context) {
        this.context = context;
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null) instance = new WorkManagerImpl(context.getApplicationContext());
        return instance;
    }

    /** A worker that is done ends one-time work or starts the next period; one that is not is retried later; an unknown worker fails. */
    public synchronized void runDue() {
        List<WorkSpec> specs;
        synchronized (processor.workDatabase) {
            specs = new ArrayList<>(processor.workDatabase.values());
        }
        for (WorkSpec spec : specs) {
            EnqueueRequest request = new EnqueueRequest(processor, spec);
            if ((Boolean) new WorkStateCallable(request, 0).call() || !(Boolean) new WorkStateCallable(request, 1).call()) continue;
            WorkerFactoryBase f = factory;
            BaseWorker worker = f == null ? null : f.createWorker(context, spec.workerClassName,
                    new WorkerParameters(UUID.fromString(spec.id), spec.runAttemptCount));
            boolean done = worker != null && worker.doWork();
            synchronized (processor.workDatabase) {
                if (worker == null) {
                    spec.state = WorkInfoState.FAILED;
                } else if (done && !spec.isPeriodic()) {
                    spec.state = WorkInfoState.SUCCEEDED;
                } else {
                    if (done) {
                        spec.periodCount++;
                        spec.runAttemptCount = 0;
                    }
                    spec.lastEnqueueTime = System.currentTimeMillis();
                    spec.state = WorkInfoState.ENQUEUED;
                }
                resolveDependents(spec);
            }
        }
    }

    /** Blocked work that waits on spec: enqueued once all it waits on has succeeded, failed when spec failed. */
    void resolveDependents(WorkSpec spec) {
        for (Map.Entry<String, List<String>> entry : prerequisites.entrySet()) {
            WorkSpec dependent = processor.workDatabase.get(entry.getKey());
            if (dependent == null || dependent.state != WorkInfoState.BLOCKED || !entry.getValue().contains(spec.id)) continue;
            if (spec.state == WorkInfoState.FAILED) {
                dependent.state = WorkInfoState.FAILED;
                resolveDependents(dependent);
            } else if (entry.getValue().stream().allMatch(id -> processor.getState(id) == WorkInfoState.SUCCEEDED)) {
                dependent.state = WorkInfoState.ENQUEUED;
            }
        }
    }
}
