package unnamed;

/** A mode the app does not know, kept by name. */
public final class CustomMode extends SshMode {
    public CustomMode(String name) {
        super(name, false, false);
    }
}
