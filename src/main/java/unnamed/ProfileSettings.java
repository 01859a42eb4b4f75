package unnamed;

/** Per-profile options. */
public final class ProfileSettings {
    // Local SOCKS port the tunnel listens on.
    public int dynamicPort = 1080;
    // BHTTP section; null keeps the built-in defaults.
    public BhttpSettings bhttp;
}
