/*
 * The private constructor keeps INSTANCE the only one; TunnelConfig.parseAll picks it by its name.
 */
package unnamed;

/** SSH mode "websocket". */
public final class WebSocketMode extends SshMode {
    public static final WebSocketMode INSTANCE = new WebSocketMode();

    private WebSocketMode() {
        super("websocket", false, false);
    }
}
