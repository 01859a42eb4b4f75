package unnamed;

import java.util.UUID;

/** One piece of work: what runs, its state, and for periodic work its interval, flex (ms) and constraints. */
public final class WorkSpec {
    public final String id = UUID.randomUUID().toString();
    public final String workerClassName;
    public volatile WorkInfoState state = WorkInfoState.ENQUEUED;
    public int runAttemptCount;
    public long intervalDuration;
    public long flexDuration;
    public Constraints constraints;
    public long lastEnqueueTime = System.currentTimeMillis();
    public int periodCount;
    public int stopReason;

    public WorkSpec(String workerClassName) {
        this.workerClassName = workerClassName;
    }

    public boolean isPeriodic() {
        return intervalDuration != 0;
    }

    /**
     * A periodic spec's first run is due when enqueued, later ones one interval after the last run.
     * A retried one-time spec waits 30 s for each attempt made.
     */
    public long calculateNextRunTime() {
        if (isPeriodic()) return periodCount == 0 ? lastEnqueueTime : lastEnqueueTime + intervalDuration;
        return lastEnqueueTime + 30_000L * runAttemptCount;
    }
}
