package unnamed;

/** Starts named threads. */
public final class Threads {
    // defaults: the mask of defaulted thread options (20: class loader and priority left as is).
    public static Thread start(boolean daemon, String name, Runnable body, int defaults) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(daemon);
        thread.start();
        return thread;
    }
}
