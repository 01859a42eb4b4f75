package unnamed;

/** The HashRequest message; carries no fields. */
public final class HashRequest {
    public static HashRequest getDefaultInstance() {
        return new HashRequest();
    }
}
