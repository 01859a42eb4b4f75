package unnamed;

import java.net.Socket;

/** What the connection chain passes along: the target address and, once made, the transport. */
public final class ConnectionRequest {
    public final HostAddress address;
    public final Socket transport;

    public ConnectionRequest(HostAddress address, Socket transport) {
        this.address = address;
        this.transport = transport;
    }

    public static ConnectionRequest withTransport(ConnectionRequest request, Socket transport) {
        return new ConnectionRequest(request.address, transport);
    }
}
