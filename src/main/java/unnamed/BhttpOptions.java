/*
 * Carries one set of BHTTP client settings in final fields: server host and port, chunk sizes,
 * per-connection request limits, connection counts, retry backoff, timeouts, probe switches, mode,
 * and the resolver, socket factory and status reporter callbacks. copy derives a new set from an
 * existing one and uses a bitmask to choose, parameter by parameter, whether the old value
 * survives. Host, port, resolver, createSocket and statusReporter always carry over.
 * BinaryHttpClient reads the timeouts, port and limits when it resolves, connects and reuses
 * sockets, and BhttpProfiles derives its profiles through copy.
 */
package unnamed;

/**
 * Everything one BHTTP client runs with. copy(...) takes the values that may change; bit i of
 * keep set means constructor parameter i (host is 0, statusReporter 24) keeps its current value.
 */
public final class BhttpOptions {
    public final String host;
    public final int port;
    public final int uploadChunkSize;
    public final int downloadChunkSize;
    // 0 means no limit (64 when sizing).
    public final int uploadRequestsPerConnection;
    // null or 0 means no limit.
    public final Integer downloadRequestsPerConnection;
    public final int responsesPerRequest;
    public final long coalesceMs;
    public final int uploadConnections;
    public final int downloadConnections;
    public final long uploadBackoffMs;
    public final int uploadMaxAttempts;
    public final long downloadBackoffMs;
    public final int downloadMaxAttempts;
    public final long shutdownMs;
    /**
     * Supplies the server address; BinaryHttpClient.start invokes it on a separate task and waits
     * at most dnsTimeoutMs for the result.
     */
    public final IndexedCallback resolver;
    /**
     * Bounds Socket.connect in openConnection, where readTimeoutMs also becomes the socket read
     * timeout.
     */
    public final int connectTimeoutMs;
    public final int dnsTimeoutMs;
    public final int readTimeoutMs;
    public final boolean probeEnabled;
    /**
     * Bounds how long BhttpProfiles.probe waits for the measuring thread; running out becomes an
     * IOException.
     */
    public final int probeTimeoutMs;
    // 1 AUTO, 2 MANUAL, 3 SAFE.
    public final int mode;
    // Several download sequences per request.
    public final boolean multiResponse;
    /**
     * openConnection invokes this once for each new socket, before connecting it to the resolved
     * address and port.
     */
    public final CreateSocketReference createSocket;
    public final StatusReporter statusReporter;

    /**
     * Stores each argument without checks; the parameter order fixes the bit numbers that the keep
     * mask of copy refers to.
     */
    public BhttpOptions(String host, int port, int uploadChunkSize, int downloadChunkSize,
            int uploadRequestsPerConnection, Integer downloadRequestsPerConnection, int responsesPerRequest,
            long coalesceMs, int uploadConnections, int downloadConnections, long uploadBackoffMs,
            int uploadMaxAttempts, long downloadBackoffMs, int downloadMaxAttempts, long shutdownMs,
            IndexedCallback resolver, int connectTimeoutMs, int dnsTimeoutMs, int readTimeoutMs, boolean probeEnabled,
            int probeTimeoutMs, int mode, boolean multiResponse, CreateSocketReference createSocket,
            StatusReporter statusReporter) {
        this.host = host;
        this.port = port;
        this.uploadChunkSize = uploadChunkSize;
        this.downloadChunkSize = downloadChunkSize;
        this.uploadRequestsPerConnection = uploadRequestsPerConnection;
        this.downloadRequestsPerConnection = downloadRequestsPerConnection;
        this.responsesPerRequest = responsesPerRequest;
        this.coalesceMs = coalesceMs;
        this.uploadConnections = uploadConnections;
        this.downloadConnections = downloadConnections;
        this.uploadBackoffMs = uploadBackoffMs;
        this.uploadMaxAttempts = uploadMaxAttempts;
        this.downloadBackoffMs = downloadBackoffMs;
        this.downloadMaxAttempts = downloadMaxAttempts;
        this.shutdownMs = shutdownMs;
        this.resolver = resolver;
        this.connectTimeoutMs = connectTimeoutMs;
        this.dnsTimeoutMs = dnsTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.probeEnabled = probeEnabled;
        this.probeTimeoutMs = probeTimeoutMs;
        this.mode = mode;
        this.multiResponse = multiResponse;
        this.createSocket = createSocket;
        this.statusReporter = statusReporter;
    }

    /**
     * There are no arguments for host, port, resolver, createSocket and statusReporter, so bits 0,
     * 1, 15, 23 and 24 of keep have no effect and those values always come from o. For example,
     * keep = 12 sets bits 2 and 3, so both chunk sizes stay as in o while every other adjustable
     * value is taken from the arguments.
     */
    public static BhttpOptions copy(BhttpOptions o, int uploadChunkSize, int downloadChunkSize,
            int uploadRequestsPerConnection, Integer downloadRequestsPerConnection, int responsesPerRequest,
            long coalesceMs, int uploadConnections, int downloadConnections, long uploadBackoffMs,
            int uploadMaxAttempts, long downloadBackoffMs, int downloadMaxAttempts, long shutdownMs,
            int connectTimeoutMs, int dnsTimeoutMs, int readTimeoutMs, boolean probeEnabled, int probeTimeoutMs,
            int mode, boolean multiResponse, int keep) {
        return new BhttpOptions(o.host, o.port,
                (keep & 1 << 2) != 0 ? o.uploadChunkSize : uploadChunkSize,
                (keep & 1 << 3) != 0 ? o.downloadChunkSize : downloadChunkSize,
                (keep & 1 << 4) != 0 ? o.uploadRequestsPerConnection : uploadRequestsPerConnection,
                (keep & 1 << 5) != 0 ? o.downloadRequestsPerConnection : downloadRequestsPerConnection,
                (keep & 1 << 6) != 0 ? o.responsesPerRequest : responsesPerRequest,
                (keep & 1 << 7) != 0 ? o.coalesceMs : coalesceMs,
                (keep & 1 << 8) != 0 ? o.uploadConnections : uploadConnections,
                (keep & 1 << 9) != 0 ? o.downloadConnections : downloadConnections,
                (keep & 1 << 10) != 0 ? o.uploadBackoffMs : uploadBackoffMs,
                (keep & 1 << 11) != 0 ? o.uploadMaxAttempts : uploadMaxAttempts,
                (keep & 1 << 12) != 0 ? o.downloadBackoffMs : downloadBackoffMs,
                (keep & 1 << 13) != 0 ? o.downloadMaxAttempts : downloadMaxAttempts,
                (keep & 1 << 14) != 0 ? o.shutdownMs : shutdownMs,
                o.resolver,
                (keep & 1 << 16) != 0 ? o.connectTimeoutMs : connectTimeoutMs,
                (keep & 1 << 17) != 0 ? o.dnsTimeoutMs : dnsTimeoutMs,
                (keep & 1 << 18) != 0 ? o.readTimeoutMs : readTimeoutMs,
                (keep & 1 << 19) != 0 ? o.probeEnabled : probeEnabled,
                (keep & 1 << 20) != 0 ? o.probeTimeoutMs : probeTimeoutMs,
                (keep & 1 << 21) != 0 ? o.mode : mode,
                (keep & 1 << 22) != 0 ? o.multiResponse : multiResponse,
                o.createSocket, o.statusReporter);
    }

    public int uploadChunkSize() {
        return uploadChunkSize;
    }

    public int downloadChunkSize() {
        return downloadChunkSize;
    }

    public int uploadRequestsPerConnection() {
        return uploadRequestsPerConnection;
    }

    /**
     * Turns a null limit into 0 so callers see a plain int; BinaryHttpClient.exchange then treats
     * 0, like any limit above 64, as 64 requests per connection.
     */
    public int downloadRequestsPerConnection() {
        return downloadRequestsPerConnection != null ? downloadRequestsPerConnection : 0;
    }

    public int responsesPerRequest() {
        return responsesPerRequest;
    }

    public int downloadConnections() {
        return downloadConnections;
    }
}
