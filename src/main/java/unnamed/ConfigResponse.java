package unnamed;

/** The ConfigResponse message; carries config. */
public final class ConfigResponse {
    public String config;

    public static ConfigResponse getDefaultInstance() {
        return new ConfigResponse();
    }
}
