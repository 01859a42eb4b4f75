package unnamed;

/** What the capacity probe measured on the path to the server. */
public final class ProbeResult {
    public final int maxUploadBytes;
    public final int maxDownloadBytes;
    public final int uploadChunkSize;
    public final int downloadChunkSize;
    // Requests the server allows on one connection; noReuse when the second one failed.
    public final int measuredReuse;
    public final boolean noReuse;
    // Sequences the server answers in one response.
    public final int measuredResponses;
    public final long latencyMs;
    public final long minRttMs;
    public final long maxRttMs;

    public ProbeResult(int maxUploadBytes, int maxDownloadBytes, int uploadChunkSize, int downloadChunkSize,
            int measuredReuse, boolean noReuse, int measuredResponses, long latencyMs, long minRttMs, long maxRttMs) {
        this.maxUploadBytes = maxUploadBytes;
        this.maxDownloadBytes = maxDownloadBytes;
        this.uploadChunkSize = uploadChunkSize;
        this.downloadChunkSize = downloadChunkSize;
        this.measuredReuse = measuredReuse;
        this.noReuse = noReuse;
        this.measuredResponses = measuredResponses;
        this.latencyMs = latencyMs;
        this.minRttMs = minRttMs;
        this.maxRttMs = maxRttMs;
    }
}
