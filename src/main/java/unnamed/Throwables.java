package unnamed;

import java.io.InterruptedIOException;
import java.util.concurrent.CancellationException;

/** Classifies throwables. */
public final class Throwables {
    // A cancel or an interrupt, not a failure of the path.
    public static boolean isCancellation(Throwable error) {
        return error instanceof InterruptedIOException || error instanceof InterruptedException
                || error instanceof CancellationException;
    }
}
