/*
 * A single shared instance named "dnstt", with both SshMode flags false.
 */
package unnamed;

/** SSH mode "dnstt". */
public final class DnsttMode extends SshMode {
    public static final DnsttMode INSTANCE = new DnsttMode();

    private DnsttMode() {
        super("dnstt", false, false);
    }
}
