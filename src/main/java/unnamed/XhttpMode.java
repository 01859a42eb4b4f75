/*
 * The private constructor keeps INSTANCE the only one; TunnelConfig.parseAll picks it by name.
 */
package unnamed;

/** SSH mode "xhttp". */
public final class XhttpMode extends SshMode {
    public static final XhttpMode INSTANCE = new XhttpMode();

    private XhttpMode() {
        super("xhttp", false, false);
    }
}
