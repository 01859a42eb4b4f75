package unnamed;

/** The AppConfigResponse message; carries bundle. */
public final class AppConfigResponse {
    public String bundle;

    public static AppConfigResponse getDefaultInstance() {
        return new AppConfigResponse();
    }
}
