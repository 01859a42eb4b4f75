package unnamed;

import android.content.Context;

import androidx.work.WorkerParameters;

/** Makes a worker from its class name; null when the name is not one it knows. */
public abstract class WorkerFactoryBase {
    public abstract BaseWorker createWorker(Context context, String workerClassName, WorkerParameters parameters);
}
