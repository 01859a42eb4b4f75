package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Kind 1 resolves the request address of a BhttpSocketFactory (the DNS step of the client). */
public final class IndexedCallback {
    public final int kind;
    public final HostAddress address;

    public IndexedCallback(int kind, Object owner, HostAddress address) {
        this.kind = kind;
        this.address = address;
    }

    public InetAddress invoke() throws UnknownHostException {
        switch (kind) {
            case 1:
                return InetAddress.getByName(address.host);
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
