/*
 * The private constructor keeps INSTANCE the only one, and TunnelConfig.parseAll picks it by its
 * name.
 */
package unnamed;

/** SSH mode "udp_tls_proxy". */
public final class UdpTlsProxyMode extends SshMode {
    public static final UdpTlsProxyMode INSTANCE = new UdpTlsProxyMode();

    private UdpTlsProxyMode() {
        super("udp_tls_proxy", true, true);
    }
}
