/*
 * Process-wide logger that filters android.util.Log calls by a minimum level, with one shared
 * instance created lazily at DEBUG. It also serves as a LevelProvider, reporting that level and no
 * flags.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public final class WorkLogger implements LevelProvider {

    public static final Object lock = new Object();
    public static volatile WorkLogger sInstance = null;

    public int level;

    /**
     * Creation and reads share a static lock, so concurrent first calls still produce only one
     * instance.
     */
    public static WorkLogger getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new WorkLogger(Log.DEBUG);
            }
            return sInstance;
        }
    }

    /**
     * Prefixes "WM-" and keeps the result within 23 characters. A 25-character tag keeps its first
     * 20 characters (23 in all), while a 19-character tag stays whole (22 in all).
     */
    public static String createTag(String tag) {
        int MAX_LENGTH = 23;
        int length = tag.length();
        StringBuilder format = new StringBuilder(MAX_LENGTH);
        format.append("WM-");
        if (length >= MAX_LENGTH - 3) {
            format.append(tag.substring(0, MAX_LENGTH - 3));
        } else {
            format.append(tag);
        }
        return format.toString();
    }

    public WorkLogger(int level) {
        this.level = level;
    }

    @Override
    public int getLevel(Context context, String tag) {
        return this.level;
    }

    @Override
    public int getFlags(Context context, String tag, boolean forPackage) {
        return 0;
    }

    public void debug(String tag, String message) {
        // A message is written when the configured level is at or below the call's priority. At
        // INFO (4), debug (3) is dropped and warn (5) is written.
        if (level <= Log.DEBUG) {
            Log.d(tag, message);
        }
    }

    public void debug(String tag, String message, Throwable t) {
        if (level <= Log.DEBUG) {
            Log.d(tag, message, t);
        }
    }

    public void error(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public void error(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }

    public void info(String tag, String message) {
        if (level <= Log.INFO) {
            Log.i(tag, message);
        }
    }

    public void warn(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    /**
     * Leaves level at 0, which lies below every Log priority, so every message passes the filters.
     */
    public WorkLogger() {}
}
