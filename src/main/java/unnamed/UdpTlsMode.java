/*
 * The private constructor keeps INSTANCE the only one; TunnelConfig.parseAll picks it by name.
 */
package unnamed;

/** SSH mode "udp_tls". */
public final class UdpTlsMode extends SshMode {
    public static final UdpTlsMode INSTANCE = new UdpTlsMode();

    private UdpTlsMode() {
        super("udp_tls", true, false);
    }
}
