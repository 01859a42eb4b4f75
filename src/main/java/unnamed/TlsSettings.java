package unnamed;

/** SNI and TLS version, both null for modes without TLS. */
public final class TlsSettings {
    public final String sni;
    public final String version;

    public TlsSettings(String sni, String version) {
        this.sni = sni;
        this.version = version;
    }
}
