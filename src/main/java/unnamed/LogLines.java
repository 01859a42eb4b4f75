package unnamed;

import java.util.ArrayList;
import java.util.List;

// The app's log output: lines (HTML) appended here are the rows of the screen's log list.
public final class LogLines {
    public static final LogLines shared = new LogLines();

    public final List<String> lines = new ArrayList<>();
    // Run on the main thread after each append (the screen refreshes its list).
    public Runnable listener;

    public final void append(String line) {
        synchronized (lines) {
            lines.add(line);
        }
        Runnable l = listener;
        if (l != null) {
            MainThread.post(l);
        }
    }

    public final List<String> snapshot() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }
}
