/*
 * A Callable with two modes, picked by mode. Mode 0 decides whether an enqueued work spec should
 * run now. It returns FALSE to proceed and TRUE when there is nothing to do, either because the
 * spec is not ENQUEUED or because it is ahead of schedule. Every other mode asks the processor for
 * the spec's state. Only an ENQUEUED spec is moved to RUNNING, after which a database task is run
 * through RetryHelper, the stop reason is set to -256, and true is returned. For any other state
 * the call returns false and changes nothing.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class WorkStateCallable implements Callable {
    public final int mode;
    public final EnqueueRequest runner;

    public WorkStateCallable(EnqueueRequest enqueueRequest, int mode) {
        this.mode = mode;
        this.runner = enqueueRequest;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        WorkInfoState enqueued = WorkInfoState.ENQUEUED;
        EnqueueRequest enqueueRequest = this.runner;
        switch (mode) {
            case 0: {
                WorkSpec workSpec = enqueueRequest.workSpec;
                String workSpecId = workSpec.id;
                Boolean result;
                if (workSpec.state != enqueued) {
                    String tag = WorkerLogTag.TAG;
                    WorkLogger.getInstance().debug(tag, workSpecId + " is not in ENQUEUED state. Nothing more to do");
                    result = Boolean.TRUE;
                } else if (!workSpec.isPeriodic() && (workSpec.state != enqueued || workSpec.runAttemptCount <= 0)
                        || System.currentTimeMillis() >= workSpec.calculateNextRunTime()) {
                    // This branch is reached for a one-off spec with no prior run attempts, or
                    // once the current time has reached calculateNextRunTime(). For example, with
                    // a next run time of 10000 and a current time of 9000, a retried or periodic
                    // spec falls through to the delay branch.
                    result = Boolean.FALSE;
                } else {
                    WorkLogger.getInstance().debug(WorkerLogTag.TAG, "Delaying execution for " + workSpecId + " because it is being executed before schedule.");
                    result = Boolean.TRUE;
                }
                return result;
            }

            default: {
                WorkProcessor workProcessor = enqueueRequest.processor;
                String workSpecId = enqueueRequest.workSpecId;
                boolean started = false;
                // Checking the state first means only an ENQUEUED spec changes state. A spec that
                // is already running or finished gets false and is left alone.
                if (workProcessor.getState(workSpecId) == enqueued) {
                    workProcessor.setState(WorkInfoState.RUNNING, workSpecId);
                    ((Number) RetryHelper.execute(workProcessor.workDatabase, false, true, new BackgroundTask(workSpecId, 19))).intValue();
                    // The RetryHelper result is unboxed and discarded, so it must be a Number,
                    // otherwise the cast throws before the stop reason is set.
                    workProcessor.setStopReason(-256, workSpecId);
                    started = true;
                }
                return started;
            }
        }
    }
}
