/*
 * Keeps the arguments a BhttpDownloadStream needs and builds that stream on the first request.
 * Building and closing share the object's lock.
 */
package unnamed;

/** Download side of a BHTTP transport; the stream starts fetching when first asked for. */
public final class DownloadChannel {
    public final BinaryHttpClient client;
    public final int connections;
    public final long retryDelayMs;
    public final int retryCount;
    public final ConnectionFailureListener listener;
    public BhttpDownloadStream stream;

    public DownloadChannel(BinaryHttpClient client, int connections, long retryDelayMs, int retryCount,
            ConnectionFailureListener listener) {
        this.client = client;
        this.connections = connections;
        this.retryDelayMs = retryDelayMs;
        this.retryCount = retryCount;
        this.listener = listener;
    }

    /**
     * Synchronized so that two first callers cannot each build a stream; both get the same
     * instance.
     */
    public synchronized BhttpDownloadStream stream() {
        if (stream == null) {
            stream = new BhttpDownloadStream(client, connections, retryDelayMs, retryCount, listener);
        }
        return stream;
    }

    /**
     * Before any stream() call there is nothing to close. The field is not cleared afterwards, so
     * stream() keeps returning the closed stream.
     */
    public synchronized void close() {
        if (stream != null) {
            stream.close();
        }
    }
}
