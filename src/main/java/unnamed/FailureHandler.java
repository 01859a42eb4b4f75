package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Fatal failure of one side of a BHTTP transport (kind 0 download, 1 upload): cancels the client
 * and closes the whole transport, so its user sees the socket end.
 */
public final class FailureHandler implements ConnectionFailureListener {
    public final String sessionId;
    public final AtomicReference transport;
    public final BinaryHttpClient client;
    public final int kind;

    public FailureHandler(String sessionId, AtomicReference transport, BinaryHttpClient client, int kind) {
        this.sessionId = sessionId;
        this.transport = transport;
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void onFailure(Throwable failure) {
        Log.e("BHTTP", "BHTTP " + (kind == 0 ? "download" : "upload") + " failed, closing session " + sessionId
                + ": " + failure.getMessage());
        client.cancelled.set(true);
        BhttpTransport stream = (BhttpTransport) transport.get();
        if (stream != null) {
            stream.close();
        }
    }
}
