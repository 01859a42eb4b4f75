/*
 * Runnable worker for one UploadSession, with two behaviours chosen by mode. Mode 0 runs a
 * scheduled flush: under the session lock it clears the pending flush and drains. Any other mode
 * loops, taking queued frames under the lock and sending each outside it with retries. After each
 * frame it decrements inFlight and wakes waiters, and on a final failure it records the first
 * failure, aborts the session and notifies the handler. The queue, the closing/stopped flags and
 * failure are always read and changed while holding session.lock.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class UploadWorker implements Runnable {

    public final int mode;
    public final UploadSession session;

    public UploadWorker(UploadSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void run() {
        try {
            int mode = this.mode;
            UploadSession session = this.session;
            switch (mode) {
                case 0: {
                    ReentrantLock lock = session.lock;
                    lock.lock();
                    try {
                        // Clears the pending-flush marker and drains under one lock hold, so no
                        // other lock holder sees the marker cleared before the drain has run.
                        session.scheduledFlush = null;
                        session.drain(true);
                    } finally {
                        lock.unlock();
                    }
                    return;
                }
                default: {
                    BinaryHttpClient client = session.client;
                    Condition condition = session.condition;
                    ReentrantLock lock = session.lock;
                    while (true) {
                        FrameQueue queue = session.queue;
                        lock.lock();
                        UploadFrame frame;
                        try {
                            // await releases the lock while waiting. The loop re-checks after each
                            // wakeup, so spurious wakeups just wait again.
                            while (queue.isEmpty() && !session.closing && !session.stopped && session.failure == null) {
                                condition.await();
                            }
                            // Failure or stop ends the worker at once, even with frames still
                            // queued. Closing ends it only once the queue is empty, so frames
                            // already queued still go out during a close.
                            if (session.failure != null || session.stopped || session.closing && queue.isEmpty()) {
                                frame = null;
                            } else {
                                frame = (UploadFrame) (queue.isEmpty() ? null : queue.removeFirst());
                            }
                        } finally {
                            lock.unlock();
                        }
                        if (frame == null) {
                            return;
                        }
                        long sequence = frame.sequence;
                        int maxAttempts = session.maxAttempts;
                        // A configured value below 1 still allows one attempt per frame.
                        if (maxAttempts < 1) {
                            maxAttempts = 1;
                        }
                        int attempt = 0;
                        Throwable failure = null;
                        while (true) {
                            if (attempt < maxAttempts) {
                                AtomicBoolean closed;
                                // Before every attempt the session, client and thread are checked
                                // again. If any has ended and no earlier error exists, the frame
                                // fails as cancelled.
                                if (!session.isClosing() && !session.hasFailed()
                                        && !(closed = client.closed).get()
                                        && !Thread.currentThread().isInterrupted()) {
                                    try {
                                        client.sendFrames(Collections.singletonList(frame));
                                        failure = null;
                                    } catch (NonRetryableException fatal) {
                                        failure = fatal;
                                    } catch (Throwable error) {
                                        // Other errors are retried only while the session is live
                                        // and the error is not a cancellation; otherwise the error
                                        // becomes the frame's failure.
                                        if (!Throwables.isCancellation(error) && !session.isClosing()
                                                && !session.hasFailed() && !closed.get()
                                                && !Thread.currentThread().isInterrupted()) {
                                            int nextAttempt = attempt + 1;
                                            // The first failed attempt is logged at debug as a
                                            // stale socket, and later ones at warning with an
                                            // attempt count.
                                            if (nextAttempt == 1) {
                                                Log.d("BHTTP", "Upload chunk " + sequence + " socket stale, retrying: "
                                                        + error.getMessage());
                                            } else {
                                                Log.w("BHTTP", "Upload chunk " + sequence + " failed attempt "
                                                        + nextAttempt + "/" + maxAttempts + ": " + error.getMessage());
                                            }
                                            // Waits only when another attempt remains; after the
                                            // last attempt the loop finds attempt == maxAttempts
                                            // and keeps the last error as the failure.
                                            if (attempt < maxAttempts - 1 && !session.isClosing()
                                                    && !session.hasFailed() && !closed.get()
                                                    && !Thread.currentThread().isInterrupted()) {
                                                // The first retry is immediate, later ones back off linearly.
                                                long delay = session.retryBackoffMs * attempt;
                                                // With a 200 ms backoff the delay is 0 ms after the
                                                // first failure, 200 ms after the second and 400 ms
                                                // after the third. An interrupted sleep sets the
                                                // interrupt flag again, and the next attempt check
                                                // then stops.
                                                if (delay == 0L) {
                                                    Log.d("BHTTP", "Retrying upload chunk " + sequence
                                                            + " immediately...");
                                                }
                                                if (delay > 0L) {
                                                    Log.d("BHTTP", "Retrying upload chunk " + sequence + " in "
                                                            + delay + "ms...");
                                                    if (!session.hasFailed() && !session.isClosing()
                                                            && !closed.get()) {
                                                        try {
                                                            Thread.sleep(delay);
                                                        } catch (InterruptedException interrupted) {
                                                            Thread.currentThread().interrupt();
                                                        }
                                                    }
                                                }
                                            }
                                            failure = error;
                                            attempt = nextAttempt;
                                            continue;
                                        }
                                        failure = error;
                                    }
                                } else if (failure == null) {
                                    failure = new IOException("BHTTP upload cancelled");
                                }
                            } else if (failure == null) {
                                failure = new IOException("BHTTP upload frame failed after retries");
                            }
                            // inFlight drops after every frame, sent or failed. signalAll wakes
                            // any thread waiting on the condition for that change.
                            lock.lock();
                            try {
                                session.inFlight--;
                                condition.signalAll();
                            } finally {
                                lock.unlock();
                            }
                            // A failure is escalated only while the session, the client and the
                            // stored failure are all still clear. Errors that arrive after closing
                            // or after another failure are dropped.
                            if (failure != null && !session.hasFailed() && !session.isClosing()
                                    && !client.closed.get()) {
                                Log.e("BHTTP", "Fatal upload failure on chunk " + sequence + ": "
                                        + failure.getMessage(), failure);
                                lock.lock();
                                try {
                                    // The first recorded failure wins. If another worker got there
                                    // first, this one breaks out without aborting again.
                                    if (session.failure != null) {
                                        break;
                                    }
                                    session.failure = failure;
                                    condition.signalAll();
                                } finally {
                                    lock.unlock();
                                }
                                // abort and the handler call run after the lock is released.
                                session.abort();
                                FailureHandler handler = session.failureHandler;
                                if (handler != null) {
                                    handler.onFailure(failure);
                                }
                            }
                            // Returns to the outer loop. After a failure the next wait sees
                            // session.failure and the worker returns.
                            break;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
