package unnamed;

/** The BHTTP section of a profile (schema 1); every value is range-checked by BhttpSocketFactory. */
public final class BhttpSettings {
    public int schemaVersion = 1;
    // AUTO, MANUAL or SAFE.
    public String mode = "AUTO";
    // SAFE runs the capacity probe only when this is set.
    public boolean probeInSafeMode;
    public BhttpTimeouts timeouts = new BhttpTimeouts();
    public UploadSettings upload = new UploadSettings();
    public DownloadSettings download = new DownloadSettings();
}
