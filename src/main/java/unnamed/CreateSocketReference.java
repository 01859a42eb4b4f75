/*
 * Holds a receiver and a kind so that invoke can call SocketProvider.createSocket later. The
 * constructor keeps only these two and drops the other reference details.
 */
package unnamed;

import java.net.Socket;

/** Function reference SocketProvider::createSocket (kind 0). */
public final class CreateSocketReference {
    public final Object receiver;
    public final int kind;

    public CreateSocketReference(int arity, Object receiver, Class owner, String name, String signature, int flags,
            int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    public Socket invoke() {
        switch (kind) {
            case 0:
                return ((SocketProvider) receiver).createSocket();
            // Any kind other than 0 fails here instead of returning a socket.
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
