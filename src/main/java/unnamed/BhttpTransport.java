package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A BHTTP session seen as a socket: reads come from the download channel in order, writes go to
 * the upload session. Closing runs the close action once.
 */
public final class BhttpTransport extends Socket {
    public final DownloadChannel download;
    public final UploadSession upload;
    public final BinaryHttpClient client;
    public final Runnable closeAction;
    public final AtomicBoolean closedOnce = new AtomicBoolean();

    public BhttpTransport(DownloadChannel download, UploadSession upload, BinaryHttpClient client,
            Runnable closeAction) {
        this.download = download;
        this.upload = upload;
        this.client = client;
        this.closeAction = closeAction;
    }

    @Override
    public InputStream getInputStream() {
        return download.stream();
    }

    @Override
    public OutputStream getOutputStream() {
        return upload;
    }

    @Override
    public boolean isConnected() {
        return !closedOnce.get();
    }

    @Override
    public boolean isClosed() {
        return closedOnce.get();
    }

    // Socket options of a plain socket mean nothing here.
    @Override
    public void setTcpNoDelay(boolean on) {
    }

    @Override
    public void setSoTimeout(int timeout) {
    }

    @Override
    public void close() {
        if (closedOnce.compareAndSet(false, true)) {
            closeAction.run();
        }
    }
}
