package unnamed;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One download thread of a BhttpDownloadStream: takes the next window of sequences while the
 * buffered ones stay under the adaptive target, fetches it with retries and files the results.
 */
public final class DownloadFetchLoop implements Runnable {
    public final BhttpDownloadStream stream;

    public DownloadFetchLoop(BhttpDownloadStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        BhttpDownloadStream s = stream;
        try {
            while (true) {
                long[] window;
                s.lock.lock();
                try {
                    while (!s.isCancelled()
                            && s.fetchSequence >= s.nextSequence + s.targetMaxDownloadedSequences.get()) {
                        s.ready.await();
                    }
                    if (s.isCancelled()) {
                        return;
                    }
                    window = new long[Math.max(1, s.concurrency.get())];
                    for (int i = 0; i < window.length; i++) {
                        window[i] = s.fetchSequence++;
                    }
                } finally {
                    s.lock.unlock();
                }
                ArrayList results = s.fetchWithRetry(window);
                s.lock.lock();
                try {
                    if (s.closed) {
                        return;
                    }
                    for (int i = 0; i < window.length; i++) {
                        s.pending.put(window[i], results.get(i));
                    }
                    s.ready.signalAll();
                } finally {
                    s.lock.unlock();
                }
                s.updateAdaptiveWindow(results);
            }
        } catch (Throwable e) {
            // A cancel or close ends the loop quietly; anything else fails the stream once.
            if (!s.isCancelled() && !Throwables.isCancellation(e)) {
                s.reportFatal(e instanceof IOException ? (IOException) e : new IOException(e));
            }
        }
    }
}
