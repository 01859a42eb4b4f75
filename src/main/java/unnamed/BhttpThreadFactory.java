package unnamed;

import java.util.concurrent.ThreadFactory;

/** Daemon threads of the BHTTP executors, named by kind: 0 download, 1 control, 2 upload, 3 flush, 4 probe. */
public final class BhttpThreadFactory implements ThreadFactory {
    public final int kind;

    public BhttpThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "BHTTP-" + kind);
        thread.setDaemon(true);
        return thread;
    }
}
