/*
 * The private constructor keeps INSTANCE the only one; TunnelConfig.parseAll picks it by its name.
 */
package unnamed;

/** SSH mode "udp_proxy". */
public final class UdpProxyMode extends SshMode {
    public static final UdpProxyMode INSTANCE = new UdpProxyMode();

    private UdpProxyMode() {
        super("udp_proxy", false, true);
    }
}
