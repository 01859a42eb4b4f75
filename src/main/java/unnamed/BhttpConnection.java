package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** One client socket with its streams; uses counts the requests sent on it. */
public final class BhttpConnection {
    public final Socket socket;
    public final InputStream input;
    public final OutputStream output;
    public int uses;

    public BhttpConnection(Socket socket, InputStream input, OutputStream output) {
        this.socket = socket;
        this.input = input;
        this.output = output;
    }
}
