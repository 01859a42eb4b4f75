package unnamed;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Lets a connection step hand its transport to a session that may have been cancelled meanwhile. */
public final class SessionGate {
    public final AtomicBoolean active = new AtomicBoolean(true);
    // The transports handed over; cancel closes them.
    public final List<Socket> transports = new ArrayList<>();
    /** False once cancelled; the caller then still owns the transport. */
    public synchronized boolean tryAttach(Socket stream) {
        return active.get() && transports.add(stream);
    }

    /** The session's end: later steps are refused and the transports handed over are closed. */
    public synchronized void cancel() {
        active.set(false);
        transports.forEach(BhttpBridge::close);
    }
}
