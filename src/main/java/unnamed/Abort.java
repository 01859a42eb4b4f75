package unnamed;

import java.util.concurrent.CancellationException;

/** Throws for a connect that must stop: a cancel or a branch that should not be reached. */
public final class Abort {
    public static void cancelled(String message) {
        throw new CancellationException(message);
    }

    public static void unexpected() {
        throw new IllegalStateException("Unexpected BHTTP mode");
    }
}
