package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/** The active tunnel session: its config, the factory of its connections, the current one and its worker. */
public final class SshSession {
    public final SessionConfig config;
    public final SocketProvider connectionFactory;
    public final AtomicBoolean active = new AtomicBoolean(false);
    public SshConnection current;
    public Thread worker;

    public SshSession(SessionConfig config, SocketProvider connectionFactory) {
        this.config = config;
        this.connectionFactory = connectionFactory;
    }

    /** Stops the current connection and its worker; then runs the task on a background thread once the transport is closed. */
    public final void stop(Runnable then) {
        SshConnection connection;
        Thread thread;
        synchronized (this) {
            connection = current;
            thread = worker;
            current = null;
            worker = null;
            active.set(false);
        }
        Thread closing = null;
        if (connection != null) {
            connection.listener.set(null);
            closing = connection.stop();
        }
        if (thread != null) {
            thread.interrupt();
        }
        Thread wait = closing;
        Threads.start(true, "SshSession-Stop", () -> {
            if (wait != null) {
                try {
                    wait.join();
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
            }
            // The session's end closes its BHTTP or XHTTP bridge.
            BhttpBridge.close(config.connector);
            then.run();
        }, 20);
    }
}
