/*
 * The private constructor keeps INSTANCE the only one; TunnelConfig.parseAll picks it by name.
 */
package unnamed;

/** SSH mode "udp". */
public final class UdpMode extends SshMode {
    public static final UdpMode INSTANCE = new UdpMode();

    private UdpMode() {
        super("udp", false, false);
    }
}
