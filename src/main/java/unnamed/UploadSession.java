package unnamed;

import java.io.*;
import java.util.Arrays;
import java.util.concurrent.*;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Upload side of a BHTTP transport: written bytes become numbered chunks in queue, sent by one
 * UploadWorker per connection; a partial chunk waits coalesceMs for more. State is guarded by lock.
 */
public final class UploadSession extends OutputStream {
    public final BinaryHttpClient client;
    public final int chunkSize;
    public final int connections;
    public final long retryBackoffMs;
    public final int maxAttempts;
    public final long shutdownMs;
    public final long coalesceMs;
    public final FailureHandler failureHandler;
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    public final FrameQueue queue = new FrameQueue();
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final ExecutorService senders;
    public final ScheduledExecutorService flusher;
    public ScheduledFuture scheduledFlush;
    // Frames queued or being sent.
    public int inFlight;
    public long nextSequence;
    public volatile Throwable failure;
    // closing: send what is queued, then stop. stopped: drop everything.
    public volatile boolean closing;
    public volatile boolean stopped;

    public UploadSession(BinaryHttpClient client, int chunkSize, int connections, long retryBackoffMs,
            int maxAttempts, long shutdownMs, long coalesceMs, FailureHandler failureHandler) {
        this.client = client;
        this.chunkSize = chunkSize;
        this.connections = connections;
        this.retryBackoffMs = retryBackoffMs;
        this.maxAttempts = maxAttempts;
        this.shutdownMs = shutdownMs;
        this.coalesceMs = coalesceMs;
        this.failureHandler = failureHandler;
        senders = Executors.newFixedThreadPool(connections, new BhttpThreadFactory(2));
        flusher = Executors.newSingleThreadScheduledExecutor(new BhttpThreadFactory(3));
        for (int i = 0; i < connections; i++) {
            senders.execute(new UploadWorker(this, 1));
        }
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    /** Blocks while two frames per connection are in flight. */
    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        lock.lock();
        try {
            while (failure == null && !stopped && !closing && inFlight >= connections * 2) {
                condition.await();
            }
            if (failure != null) {
                throw new IOException("BHTTP upload failed: " + failure.getMessage(), failure);
            }
            if (stopped || closing) {
                throw new IOException("BHTTP upload closed");
            }
            buffer.write(bytes, offset, length);
            drain(coalesceMs == 0L);
            if (buffer.size() > 0 && scheduledFlush == null) {
                scheduledFlush = flusher.schedule(new UploadWorker(this, 0), coalesceMs, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("BHTTP upload interrupted");
        } finally {
            lock.unlock();
        }
    }

    /** Called with lock held: queues every full chunk, and the partial rest too when all is set. */
    public void drain(boolean all) {
        byte[] data = buffer.toByteArray();
        int offset = 0;
        while (data.length - offset >= chunkSize || all && offset < data.length) {
            int size = Math.min(chunkSize, data.length - offset);
            queue.add(new UploadFrame(nextSequence++, Arrays.copyOfRange(data, offset, offset + size)));
            inFlight++;
            offset += size;
        }
        buffer.reset();
        buffer.write(data, offset, data.length - offset);
        condition.signalAll();
    }

    // A hard stop; a graceful close still sends what is queued.
    public boolean isClosing() {
        return stopped;
    }

    public boolean hasFailed() {
        return failure != null;
    }

    /** Drops queued frames and stops the senders. */
    public void abort() {
        lock.lock();
        try {
            stopped = true;
            if (scheduledFlush != null) {
                scheduledFlush.cancel(false);
            }
            condition.signalAll();
        } finally {
            lock.unlock();
        }
        flusher.shutdownNow();
        senders.shutdownNow();
    }

    /** Sends what is buffered and waits up to shutdownMs for the queue to empty, then aborts. */
    @Override
    public void close() {
        lock.lock();
        try {
            if (!closing && !stopped) {
                drain(true);
                closing = true;
                condition.signalAll();
                long left = TimeUnit.MILLISECONDS.toNanos(shutdownMs);
                while (inFlight > 0 && failure == null && left > 0L) {
                    left = condition.awaitNanos(left);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
        }
        abort();
    }
}
