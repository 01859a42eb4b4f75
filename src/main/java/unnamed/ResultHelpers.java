package unnamed;

/** Reads results that may be a ResultFailure. */
public final class ResultHelpers {
    public static Throwable exceptionOrNull(Object result) {
        return result instanceof ResultFailure ? ((ResultFailure) result).exception : null;
    }
}
