package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs work on a background thread.
public final class rn1 {
    static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void a(Runnable r) {
        executor.execute(r);
    }
}
