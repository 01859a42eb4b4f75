package unnamed;

/** Tells which fetch failures are not worth a retry. */
public final class ErrorClassifier {
    public static boolean isNonRetryable(Throwable error) {
        return error instanceof NonRetryableException || error instanceof FatalTransportException;
    }
}
