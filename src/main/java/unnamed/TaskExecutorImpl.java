/*
 * Task executor that runs background work on a fixed pool of four threads made by
 * TaskThreadFactory. createHandler builds an asynchronous Handler for a looper. API 28 and later
 * use Api28Handlers, earlier levels use reflection, and a plain Handler is the fallback.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutorImpl extends TaskExecutor {
    public final ExecutorService executorService;
    public final Object lock = new Object();
    public volatile Handler mainHandler;

    public TaskExecutorImpl() {
        this.executorService = Executors.newFixedThreadPool(4, new TaskThreadFactory());
    }

    public static Handler createHandler(Looper looper) {
        // From API 28 onward the public factory exists, so no reflection is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Api28Handlers.createAsync(looper);
        }
        try {
            // Uses the hidden async constructor (Looper, Callback, boolean) on older API levels
            return (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE)
                    .newInstance(looper, null, Boolean.TRUE);
        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException e) {
            // If the hidden constructor is missing or cannot be reached, the result is an ordinary
            // synchronous Handler, so messages still arrive but without async ordering.
            return new Handler(looper);
        } catch (InvocationTargetException e) {
            // This catch covers the case where the constructor was found but threw while running,
            // and it uses the same plain-Handler fallback.
            return new Handler(looper);
        }
    }
}
