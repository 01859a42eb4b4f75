package unnamed;

/** The HashResponse message; carries hash. */
public final class HashResponse {
    public String hash;

    public static HashResponse getDefaultInstance() {
        return new HashResponse();
    }
}
