/*
 * Exposes a remote download, split into numbered sequences fetched through a BinaryHttpClient, as
 * one ordered InputStream. The constructor sizes the batch and buffer windows from the client's
 * TransportConfig and starts the fetch loops. fetchWithRetry and fetchBatch fetch a window of
 * sequence numbers, while read takes chunks out of the pending map strictly in sequence order
 * through loadNext. All mutable reader state (closed, error, pending, current, currentOffset,
 * nextSequence) is guarded by lock, and ready is signalled whenever a chunk is consumed or the
 * stream closes or fails. Checkpoints for consumed sequences run on the single control thread,
 * both periodically and once more on close.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class BhttpDownloadStream extends InputStream {
    public static final int STABLE;
    /**
     * Read position inside current; when it reaches current.length, read asks loadNext for the
     * following chunk.
     */
    public int currentOffset;
    public long fetchSequence;
    /**
     * Sequence number the reader needs next; loadNext advances it by one for each chunk handed
     * over, and close checkpoints the sequence before it.
     */
    public long nextSequence;
    /**
     * Holds the first failure only: fail and reportFatal never overwrite a recorded error, and
     * read rethrows it to every caller.
     */
    public IOException error;
    public boolean closed;
    public final BinaryHttpClient source;
    public final long retryDelayMs;
    public final int retryCount;
    public final ConnectionFailureListener listener;
    public final int baseConcurrency;
    /**
     * Live batch size, starting at baseConcurrency; fetchWithRetry may halve it, and fetchBatch
     * reads it once per call.
     */
    public final AtomicInteger concurrency;
    public final int maxDownloadedSequences;
    public final int minDownloadedSequences;
    /**
     * Set by updateAdaptiveWindow to either minDownloadedSequences or maxDownloadedSequences,
     * starting at the minimum.
     */
    public final AtomicInteger targetMaxDownloadedSequences;
    public final ReentrantLock lock;
    public final Condition ready;
    /**
     * Fetched chunks keyed by Long sequence number; only the exact key nextSequence is ever
     * removed, so chunks that arrive out of order wait here.
     */
    public final TreeMap pending;
    public final ExecutorService downloadExecutor;
    public final ExecutorService controlExecutor;
    public final int checkpointEvery;
    public final AtomicLong lastCheckpointRequested;
    /**
     * Chunk being read; an empty array means nothing is loaded yet or the stream was cleared.
     */
    public byte[] current;
    /**
     * Scratch buffer reused by the single-byte read.
     */
    public final byte[] singleByte;

    static {
        STABLE = 0;
    }

    public BhttpDownloadStream(BinaryHttpClient source, int maxConcurrentFetches, long retryDelayMs, int retryCount,
            ConnectionFailureListener listener) {
        super();
        TransportConfig config = source.config;
        this.source = source;
        this.retryDelayMs = retryDelayMs;
        this.retryCount = retryCount;
        this.listener = listener;
        // At least one thread is needed, because this count sizes both the download pool and the
        // number of fetch loops started below.
        if (maxConcurrentFetches < 1) {
            maxConcurrentFetches = 1;
        }
        Integer batchSize = config.batchSize();
        // With batching off, the configured batch size is ignored and every fetch is for a single
        // sequence.
        if (!config.batchingEnabled) {
            batchSize = null;
        }
        baseConcurrency = batchSize != null ? batchSize.intValue() : 1;
        concurrency = new AtomicInteger(baseConcurrency);
        long window = baseConcurrency;
        // Upper bound on buffered sequences derived from an 8 MiB budget.
        int byteLimit = 8388608 / config.sequenceSize();
        // The window is the smaller of twice the batch size per thread and the byte limit, but
        // never below the batch size; the int times long product is computed in long. For example,
        // batch 4, 3 threads and 64 KiB sequences give byteLimit 128 and min(24, 128) = 24, so 24
        // sequences may be buffered and the minimum becomes min(24, 8) = 8.
        long min = Math.min(maxConcurrentFetches * window * 2L, byteLimit < 1 ? 1 : byteLimit);
        if (min >= window) {
            window = min;
        }
        // Clamps the long window into int range.
        maxDownloadedSequences = (int) (window > 2147483647L ? 2147483647L : window);
        minDownloadedSequences = Math.min(maxDownloadedSequences, baseConcurrency * 2);
        targetMaxDownloadedSequences = new AtomicInteger(minDownloadedSequences);
        lock = new ReentrantLock();
        this.ready = lock.newCondition();
        int index = 0;
        ValuePair[] pairs = new ValuePair[0];
        TreeMap map = new TreeMap<>();
        MapHelpers.putPairs(map, pairs);
        pending = map;
        downloadExecutor = Executors.newFixedThreadPool(maxConcurrentFetches, new BhttpThreadFactory(0));
        controlExecutor = Executors.newSingleThreadExecutor(new BhttpThreadFactory(1));
        // Sequences between periodic checkpoints: 262144 divided by the sequence size, passed
        // through Ranges.clampInt with 16 and 256. For example, 16 KiB sequences give 16.
        checkpointEvery = Ranges.clampInt(262144 / config.sequenceSize(), 16, 256);
        // Starting at -1 lets the first checkpoint, for sequence 0, pass the greater-than test in
        // loadNext and close.
        lastCheckpointRequested = new AtomicLong(-1L);
        current = new byte[0];
        singleByte = new byte[1];
        // One fetch loop per download thread.
        for (; index < maxConcurrentFetches; index++) {
            downloadExecutor.execute(new DownloadFetchLoop(this));
        }
    }

    /**
     * Closes because of a failure. A non-IOException cause is wrapped, an IOException is kept as
     * is, and a null failure closes without recording an error, so readers then see end of stream
     * rather than an exception. If the stream is already closed, nothing happens, including the
     * executor shutdown.
     */
    public final void fail(Throwable failure) {
        boolean isIoException = failure instanceof IOException;
        IOException wrapped = null;
        IOException ioException;
        if (isIoException) {
            ioException = (IOException) failure;
        } else {
            ioException = null;
        }
        if (ioException == null) {
            if (failure != null) {
                wrapped = new IOException("BHTTP download aborted", failure);
            }
        } else {
            wrapped = ioException;
        }
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (closed) {
                return;
            }
            closed = true;
            if (wrapped != null && error == null) {
                error = wrapped;
            }
            // Dropping the buffered chunks and the current chunk means no further bytes are
            // returned; signalAll wakes readers blocked in read so they observe closed.
            pending.clear();
            current = new byte[0];
            currentOffset = 0;
            ready.signalAll();
        } finally {
            lock.unlock();
        }
        // shutdownNow interrupts running fetches and control tasks; it runs after the lock is
        // released.
        downloadExecutor.shutdownNow();
        controlExecutor.shutdownNow();
    }

    @Override
    public final void close() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (closed) {
                return;
            }
            closed = true;
            pending.clear();
            current = new byte[0];
            currentOffset = 0;
            this.ready.signalAll();
        } finally {
            lock.unlock();
        }
        ExecutorService downloadExecutor = this.downloadExecutor;
        downloadExecutor.shutdownNow();
        // The last sequence fully handed to the reader. getAndSet records it and returns the
        // previous checkpoint, so nextSequence 40 with a last checkpoint of 31 queues a final
        // checkpoint for 39, while an already checkpointed sequence is skipped. Nothing is queued
        // when no sequence was consumed, because lastSequence is then -1.
        long lastSequence = nextSequence - 1L;
        ExecutorService controlExecutor = this.controlExecutor;
        if (lastSequence >= 0L && lastSequence > lastCheckpointRequested.getAndSet(lastSequence)) {
            try {
                controlExecutor.execute(new CheckpointTask(this, lastSequence, 0));
            } catch (Throwable e) {
                // Final checkpoint is best effort.
            }
        }
        // shutdown, unlike shutdownNow, still runs the queued final checkpoint; each executor then
        // gets up to 100 ms to finish.
        controlExecutor.shutdown();
        try {
            TimeUnit unit = TimeUnit.MILLISECONDS;
            downloadExecutor.awaitTermination(100L, unit);
            controlExecutor.awaitTermination(100L, unit);
        } catch (Throwable e) {
            // Shutdown wait is best effort.
        }
    }

    /**
     * Must run with lock held, as it does from read. Returns false when the chunk for nextSequence
     * has not arrived, even if later sequences are already pending, which keeps bytes in order.
     */
    public final boolean loadNext() {
        Long key = this.nextSequence;
        byte[] bytes = (byte[]) pending.remove(key);
        if (bytes == null) {
            return false;
        }
        current = bytes;
        currentOffset = 0;
        long sequence = this.nextSequence;
        // Checkpoints when the new nextSequence is a multiple of checkpointEvery, naming the
        // sequence just consumed. With checkpointEvery 16, taking sequence 15 moves nextSequence
        // to 16 and queues one checkpoint for 15.
        if ((this.nextSequence = 1L + sequence) % checkpointEvery == 0L
                && sequence > lastCheckpointRequested.getAndSet(sequence)) {
            CheckpointTask task = new CheckpointTask(this, sequence, 1);
            controlExecutor.execute(task);
        }
        // Wakes every waiter on ready, because pending shrank and nextSequence moved.
        this.ready.signalAll();
        return true;
    }

    // Retries the window fetch, halving the batch size after repeated batch failures.
    public final ArrayList fetchWithRetry(long[] sequences) {
        try {
            // At least one attempt is made, even when retryCount is zero or negative.
            int attempts = this.retryCount;
            if (attempts < 1) {
                attempts = 1;
            }
            Throwable e = null;
            int attempt = 0;
            while (attempt < attempts) {
                // Cancellation (closed, a recorded error, or the client's cancel flag) is checked
                // before each attempt.
                if (isCancelled()) {
                    throw new InterruptedIOException("BHTTP download cancelled");
                }
                try {
                    if (false) {
                        throw (FatalTransportException) null;
                    }
                    return fetchBatch(sequences);
                } catch (FatalTransportException fatal) {
                    throw fatal;
                } catch (Throwable failure) {
                    e = failure;
                    if (ErrorClassifier.isNonRetryable(e)) {
                        throw e;
                    }
                    reduceBatch: {
                        // Halving starts only from the second failed attempt, and only while the
                        // failed batch size still equals the live size. When several threads fail
                        // on the same batch, only one compareAndSet wins and the size drops one
                        // step, for example 8 to 4, later 4 to 2, and never below 1.
                        if (attempt > 0 && e instanceof BatchFetchException) {
                            AtomicInteger concurrency;
                            int size;
                            int reduced;
                            do {
                                concurrency = this.concurrency;
                                size = concurrency.get();
                                if (size <= 1 || size != ((BatchFetchException) e).batchSize) {
                                    break reduceBatch;
                                }
                                reduced = size / 2;
                                if (reduced < 1) {
                                    reduced = 1;
                                }
                            } while (!concurrency.compareAndSet(size, reduced));
                            Log.w("BHTTP",
                                    "BHTTP download batch reduced after repeated path failure: " + size + " -> " + reduced);
                        }
                    }
                    if (attempt < attempts - 1 && !isCancelled()) {
                        // The delay grows linearly with the attempt index: the first retry follows
                        // immediately, the second waits retryDelayMs and the third twice that. No
                        // sleep follows the final attempt.
                        long delay = retryDelayMs * attempt;
                        if (delay > 0L && !isCancelled()) {
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException interrupted) {
                                Thread.currentThread().interrupt();
                                Throwable wrapped = new InterruptedIOException("BHTTP download retry interrupted");
                                wrapped.initCause(interrupted);
                                throw wrapped;
                            }
                        }
                    }
                    attempt++;
                }
            }
            if (sequences.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            // Reaching here means every attempt failed; the message names the first and last
            // sequence of the window and keeps the last failure as its cause.
            long first = sequences[0];
            if (sequences.length != 0) {
                long last = sequences[sequences.length - 1];
                String message = TextBuilders.end(
                        new StringBuilder("BHTTP download window ").append(first).append(".."), last,
                        " failed after retries");
                throw new IOException(message, e);
            }
            throw new NoSuchElementException("Array is empty.");
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Returns one result per requested sequence, in request order. The batch size is read once, so
     * a halving by another thread applies only to later calls.
     */
    public final ArrayList fetchBatch(long[] sequences) {
        try {
            int batchSize = concurrency.get();
            BinaryHttpClient source = this.source;
            boolean batchingEnabled = source.config.batchingEnabled;
            int index = 0;
            if (batchingEnabled && batchSize > 1) {
                if (batchSize > 0 && batchSize > 0) {
                    int length = sequences.length;
                    // Splits into consecutive chunks of batchSize with a shorter last chunk; for
                    // example, 10 sequences at batch 4 give chunks of 4, 4 and 2.
                    int fullChunks = length / batchSize;
                    int partialChunk = length % batchSize == 0 ? 0 : 1;
                    ArrayList chunks = new ArrayList<>(fullChunks + partialChunk);
                    // start >= 0 ends the loop if start += batchSize overflows int.
                    for (int start = 0; start >= 0 && start < length; start += batchSize) {
                        int count = length - start;
                        if (batchSize <= count) {
                            count = batchSize;
                        }
                        ArrayList chunk = new ArrayList<>(count);
                        for (int offset = 0; offset < count; offset++) {
                            chunk.add(Long.valueOf(sequences[offset + start]));
                        }
                        chunks.add(chunk);
                    }
                    ArrayList results = new ArrayList<>();
                    int size = chunks.size();
                    while (index < size) {
                        Object o = chunks.get(index);
                        index++;
                        List chunkResult = (List) o;
                        // A one-element chunk is fetched on its own, and its failure is not
                        // wrapped.
                        if (chunkResult.size() == 1) {
                            chunkResult = Collections.singletonList(source.fetchSequence((byte) 2,
                                    ((Number) CollectionHelpers.single(chunkResult)).longValue(), null));
                        } else {
                            try {
                                chunkResult = source.fetchSequences(CollectionHelpers.toLongArray(chunkResult));
                            } catch (FatalTransportException fatal) {
                                throw fatal;
                            } catch (Throwable e) {
                                // Wrapping with the chunk's size lets fetchWithRetry compare the
                                // failed size against the live concurrency before halving.
                                throw new BatchFetchException(chunkResult.size(), e);
                            }
                        }
                        ListHelpers.appendTo(chunkResult, results);
                    }
                    return results;
                }
                Failures.illegalArgument(TextFormat.join(batchSize, "size ", " must be greater than zero."));
                return null;
            }
            // Without batching, or at batch size 1, each sequence is fetched on its own in order;
            // failures propagate unwrapped, so they never trigger halving.
            ArrayList list = new ArrayList<>(sequences.length);
            int length = sequences.length;
            for (; index < length; index++) {
                list.add(source.fetchSequence((byte) 2, sequences[index], null));
            }
            return list;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * True once closed, after an error is recorded, or when the client's cancelled flag is set;
     * the lock gives a consistent view of closed and error.
     */
    public final boolean isCancelled() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (!closed && error == null && !source.cancelled.get()) {
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) {
        try {
            ArrayBounds.checkRange(offset, length, buffer);
            // A zero-length request returns 0 without checking state or blocking.
            if (length == 0) {
                return 0;
            }
            ReentrantLock lock = this.lock;
            lock.lock();
            Throwable e;
            while (true) {
                boolean closed;
                try {
                    closed = this.closed;
                } catch (Throwable failure) {
                    e = failure;
                    break;
                }
                IOException error = this.error;
                // Closed with no error means end of stream (-1). Closed with an error, or an error
                // while still open, throws that error, even if current still holds unread bytes.
                if (!closed) {
                    int copied;
                    try {
                        if (error != null) {
                            throw error;
                        }
                        int position = this.currentOffset;
                        byte[] current = this.current;
                        if (position >= current.length) {
                            copied = 0;
                        } else {
                            copied = Math.min(length, current.length - position);
                            System.arraycopy(this.current, this.currentOffset, buffer, offset, copied);
                            this.currentOffset += copied;
                        }
                        // When the chunk is exhausted, the next one is loaded if it has arrived;
                        // otherwise the reader waits for a signal, then loops to re-check closed
                        // and error.
                        if (copied <= 0) {
                            if (!loadNext()) {
                                try {
                                    ready.await();
                                } catch (InterruptedException interrupted) {
                                    Thread.currentThread().interrupt();
                                    Throwable wrapped = new InterruptedIOException("BHTTP download interrupted");
                                    wrapped.initCause(interrupted);
                                    throw wrapped;
                                }
                            }
                            continue;
                        }
                    } catch (Throwable failure) {
                        e = failure;
                        break;
                    }
                    lock.unlock();
                    return copied;
                }
                if (error == null) {
                    lock.unlock();
                    return -1;
                }
                try {
                    throw error;
                } catch (Throwable failure) {
                    e = failure;
                }
                break;
            }
            lock.unlock();
            throw e;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Records the failure only while the stream is open with no error. Only that first call logs,
     * stops the download threads and notifies the listener, and it does so outside the lock. From
     * then on, read throws this failure.
     */
    public final void reportFatal(IOException failure) {
        ReentrantLock lock = this.lock;
        lock.lock();
        int failed;
        try {
            if (!closed && this.error == null) {
                this.error = failure;
                failed = 1;
                closed = true;
                pending.clear();
                ready.signalAll();
            } else {
                failed = 0;
            }
        } finally {
            lock.unlock();
        }
        if (failed != 0) {
            Log.e("BHTTP", "Fatal BHTTP download failure: " + failure.getMessage(), failure);
            downloadExecutor.shutdownNow();
            ConnectionFailureListener listener = this.listener;
            if (listener != null) {
                listener.onFailure(failure);
            }
        }
    }

    // Widens the prefetch window while data arrives, otherwise falls back to the minimum.
    public final void updateAdaptiveWindow(ArrayList downloaded) {
        Integer target = maxDownloadedSequences;
        hasData: {
            // Any non-empty byte array counts as data; an empty list, or one holding only empty
            // arrays, selects minDownloadedSequences.
            if (!downloaded.isEmpty()) {
                int size = downloaded.size();
                int index = 0;
                while (index < size) {
                    Object o = downloaded.get(index);
                    index++;
                    if (((byte[]) o).length != 0) {
                        break hasData;
                    }
                }
            }
            target = null;
        }
        int intValue;
        if (target != null) {
            intValue = target;
        } else {
            intValue = minDownloadedSequences;
        }
        // getAndSet returns the previous target, so the debug line is logged only on an actual
        // change, for example from 8 to 24.
        int previous = targetMaxDownloadedSequences.getAndSet(intValue);
        if (previous == intValue) {
            return;
        }
        Log.d("BHTTP", "BHTTP download window changed: " + previous + " -> " + intValue + " sequences");
    }

    @Override
    public final int read() {
        byte[] singleByte = this.singleByte;
        if (read(singleByte, 0, 1) < 0) {
            return -1;
        }
        return singleByte[0] & 0xff;
    }

    /**
     * The unchecked generic cast is erased at run time, so the original Throwable, checked or not,
     * is thrown unchanged; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
