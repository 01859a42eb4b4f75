package unnamed;

/** Kind 1 shuts a BHTTP transport: upload drained, download stopped, server told, sockets closed. */
public final class CloseAction implements Runnable {
    public final DownloadChannel download;
    public final UploadSession upload;
    public final BinaryHttpClient client;
    public final int kind;

    public CloseAction(String sessionId, DownloadChannel download, UploadSession upload, BinaryHttpClient client,
            int kind) {
        this.download = download;
        this.upload = upload;
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            throw new IllegalStateException("kind " + kind);
        }
        upload.close();
        download.close();
        // The server drops the session unless the client already failed; best effort.
        if (!client.cancelled.get()) {
            try {
                client.fetchSequence((byte) 6, 0L, null);
            } catch (Exception e) {
                // The server is gone.
            }
        }
        client.close();
    }
}
