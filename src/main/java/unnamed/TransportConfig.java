package unnamed;

/** What the download side reads of the client options. */
public final class TransportConfig {
    // Several sequences per request.
    public final boolean batchingEnabled;
    public final int batchSize;
    public final int sequenceSize;

    public TransportConfig(boolean batchingEnabled, int batchSize, int sequenceSize) {
        this.batchingEnabled = batchingEnabled;
        this.batchSize = batchSize;
        this.sequenceSize = sequenceSize;
    }

    public Integer batchSize() {
        return batchSize;
    }

    // Largest number of bytes in one download sequence.
    public int sequenceSize() {
        return sequenceSize;
    }
}
