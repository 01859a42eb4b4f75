package unnamed;

import java.io.IOException;

/** The server refused the request itself (a 4xx answer): retrying sends the same refusal. */
public final class NonRetryableException extends IOException {
    public NonRetryableException(String message) {
        super(message);
    }
}
