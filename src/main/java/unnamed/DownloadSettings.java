package unnamed;

/** download.* settings of a BHTTP profile. */
public final class DownloadSettings {
    public int chunkSize = 1350;
    public int connections = 24;
    // 0 means no configured limit.
    public int requestsPerConnection;
    public int responsesPerRequest = 8;
    public int maxAttempts = 10;
    public long retryBackoffMs = 150L;
}
