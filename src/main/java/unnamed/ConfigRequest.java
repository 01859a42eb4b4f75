package unnamed;

/** The ConfigRequest message; carries no fields. */
public final class ConfigRequest {
    public static ConfigRequest getDefaultInstance() {
        return new ConfigRequest();
    }
}
