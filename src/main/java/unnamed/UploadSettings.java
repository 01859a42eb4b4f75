package unnamed;

/** upload.* settings of a BHTTP profile. */
public final class UploadSettings {
    public int chunkSize = 32 * 1024;
    public int connections = 8;
    // 0 means no configured limit.
    public int requestsPerConnection = 1;
    public long coalesceMs = 5L;
    public int maxAttempts = 10;
    public long retryBackoffMs = 150L;
}
