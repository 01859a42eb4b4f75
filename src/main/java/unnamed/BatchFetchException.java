package unnamed;

import java.io.IOException;

/** A multi-sequence fetch that failed; batchSize is the chunk size that was tried. */
public final class BatchFetchException extends IOException {
    public final int batchSize;

    public BatchFetchException(int batchSize, Throwable cause) {
        super("BHTTP batch of " + batchSize + " failed: " + cause.getMessage(), cause);
        this.batchSize = batchSize;
    }
}
