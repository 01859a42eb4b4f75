package unnamed;

import java.util.List;

/**
 * Builds the SshConfig of each new connection from the checked profile (kind 1). Transport "tcp"
 * reaches the SSH server directly over the socket SshConnection opens.
 */
public final class ConnectorFactory {
    public final TunnelParams params;
    public final ContextHolder contextHolder;
    public final int kind;
    // The bridge of transport "bhttp" or "xhttp", made on first use.
    public BhttpBridge bridge;

    public ConnectorFactory(TunnelParams params, List list, ContextHolder contextHolder,
                            WrappedFactory readerFactory, IndexedFactory encoderFactory, int kind) {
        this.params = params;
        this.contextHolder = contextHolder;
        this.kind = kind;
    }

    public final SshConfig invoke() {
        TunnelParams p = params;
        // BHTTP and XHTTP: SSH reaches the server through the loopback end of this factory's bridge.
        boolean bridged = "bhttp".equals(p.transport) || "xhttp".equals(p.transport);
        return new SshConfig(bridged ? "127.0.0.1" : p.host,
                bridged ? BhttpBridge.of(this).server.getLocalPort() : p.port, p.username, p.password, p.settings.dynamicPort,
                () -> new ConnectionPreferences(contextHolder.context.getSharedPreferences("ssh", 0)));
    }
}
