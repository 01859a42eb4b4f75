/*
 * Builds the WorkerWrapper log tag once, through WorkLogger, for shared use.
 */
package unnamed;

public final class WorkerLogTag {
    public static final String TAG = WorkLogger.createTag("WorkerWrapper");
}
