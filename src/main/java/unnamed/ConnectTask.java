package unnamed;

import com.ssh.service.SshVpnService;

/** Worker body of one connection (kind 3): connects, and connects again after each drop until stopped. */
public final class ConnectTask implements Runnable {
    public final SshConnection connection;
    public final int kind;

    public ConnectTask(SshConnection connection, SshSession session, SshVpnService service, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A new connection authenticates first; markRunning takes it on to RUNNING.
        connection.getState().compareAndSet(ConnectionState.CREATED, ConnectionState.AUTHENTICATING);
        while (connection.runConnectionLoop()) {
            Thread monitor = connection.getMonitorThread().get();
            if (monitor == null) {
                return;
            }
            try {
                // The monitor ends when the session drops or the connection stops.
                monitor.join();
            } catch (InterruptedException interrupted) {
                return;
            }
            // A drop (still RUNNING) goes back to authenticating; a stop ends the worker.
            if (!connection.getState().compareAndSet(ConnectionState.RUNNING, ConnectionState.AUTHENTICATING)) {
                return;
            }
        }
    }
}
