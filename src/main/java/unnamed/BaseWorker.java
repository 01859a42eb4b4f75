package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

/** A unit of background work; doWork gives true when done and false to be retried later. */
public abstract class BaseWorker {
    public final Context context;
    public final WorkerParameters parameters;

    public BaseWorker(Context context, WorkerParameters parameters) {
        this.context = context;
        this.parameters = parameters;
    }

    public abstract boolean doWork();
}
