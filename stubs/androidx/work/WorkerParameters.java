// Stands in for androidx.work.WorkerParameters (WorkManager is not served): what a worker is given when it is made
// (no worker reads it).
package androidx.work;

import java.util.UUID;

public final class WorkerParameters {
    public WorkerParameters(UUID id, int runAttemptCount) {
    }
}
