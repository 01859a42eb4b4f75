package unnamed;

import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/** Lets a connection step hand its transport to a session that may have been cancelled meanwhile. */
public final class SessionGate {
    public final AtomicBoolean active = new AtomicBoolean(true);
    /** False once cancelled; the caller then still owns the transport. */
    public synchronized boolean tryAttach(Socket stream) {
        return active.get();
    }
}
