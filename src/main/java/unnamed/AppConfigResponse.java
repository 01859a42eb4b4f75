package unnamed;

/** The AppConfigResponse message; carries bundle and the app config (JSON). */
public final class AppConfigResponse {
    public String bundle;
    public String appConfig;

    public static AppConfigResponse getDefaultInstance() {
        return new AppConfigResponse();
    }
}
