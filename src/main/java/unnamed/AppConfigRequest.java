package unnamed;

/** The AppConfigRequest message; carries no fields. */
public final class AppConfigRequest {
    public static AppConfigRequest getDefaultInstance() {
        return new AppConfigRequest();
    }
}
