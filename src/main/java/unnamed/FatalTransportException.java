package unnamed;

import java.io.IOException;

/** The server no longer knows the session: no retry can help. */
public final class FatalTransportException extends IOException {
    public FatalTransportException(String message) {
        super(message);
    }
}
