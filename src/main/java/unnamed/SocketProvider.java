package unnamed;

import com.ssh.service.SshVpnService;

import java.net.Socket;

/**
 * Callbacks of the tunnel picked by kind: 3 makes a session's next SshConnection (null without a
 * running service), 4 runs a stop task, 5 hears a connection's status for its session.
 */
public final class SocketProvider implements Runnable {
    public final int kind;
    public final Object target;

    public SocketProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public final Object invoke() {
        switch (kind) {
            case 3: {
                SshVpnService service = (SshVpnService) VpnBridge.serviceRef.get();
                if (service == null) {
                    return null;
                }
                return new SshConnection(service, new ConnectionLogger(), ((SessionConfig) target).connector.invoke());
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }

    public final Object invoke(Object status) {
        switch (kind) {
            case 5: {
                // Only the active session's connection moves the tunnel state.
                if (VpnBridge.activeConnection.get() != target) {
                    return null;
                }
                VpnBridge.stateNotifier.publish(status == ConnectionStatus.CONNECTED
                        ? ConnectionEvent.CONNECTED : ConnectionEvent.CONNECTING);
                VpnBridge.publishState();
                return null;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }

    // Kind 6 is a socket source (BHTTP client, TLS factory): a new unconnected socket.
    public final Socket createSocket() {
        switch (kind) {
            case 6:
                return new Socket();
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }

    public final Object get() {
        return createSocket();
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                ((Runnable) target).run();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
