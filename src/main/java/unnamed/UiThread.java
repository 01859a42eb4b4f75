package unnamed;

public final class UiThread {
    // Runs r on the main thread.
    public static void post(Runnable r) {
        MainThread.post(r);
    }
}
