package unnamed;

import android.util.Log;

import java.io.*;
import java.net.*;
import java.util.*;

/**
 * Loopback end of a BHTTP (or XHTTP) tunnel for the SSH connection: each accepted connection runs
 * the connection chain (BhttpSocketFactory, order 5, or the XHTTP step) from the server address and
 * is relayed both ways over the transport it yields.
 */
public final class BhttpBridge {
    public final ServerSocket server;
    public final List<ConnectionStep> chain = new ArrayList<>();
    public final ClientConfig config;
    public final StatusLog log;
    // The session of the bridge's transports; cancelled when the session ends.
    public final SessionGate gate;

    public BhttpBridge(ClientConfig config, ConnectionStep step, SessionGate gate, StatusLog log) {
        this.config = config;
        this.gate = gate;
        this.log = log;
        chain.add(step);
        chain.sort(Comparator.comparingInt(ConnectionStep::getOrder));
        try {
            server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        start(this::acceptLoop, "BHTTP-bridge");
    }

    /** The bridge of a connector, made on first use. */
    public static synchronized BhttpBridge of(ConnectorFactory connector) {
        if (connector.bridge == null) {
            TunnelParams p = connector.params;
            ClientConfig config = new ClientConfig(new HostAddress(p.host, p.port));
            StatusLog log = new ConnectionLogger()::log;
            // Transport "xhttp" relays each connection over a new XHTTP session at the server's path.
            SessionGate gate = new SessionGate();
            ConnectionStep step = "xhttp".equals(p.transport) ? XhttpStream.step("http://" + p.host + ":" + p.port + p.path, gate)
                    : new BhttpSocketFactory(config, new SocketProvider(6, null), gate, p.settings.bhttp, log);
            connector.bridge = new BhttpBridge(config, step, gate, log);
        }
        return connector.bridge;
    }

    /** The session's end: the connector's bridge stops listening and its gate is cancelled; the next use makes a new one. */
    public static synchronized void close(ConnectorFactory connector) {
        if (connector.bridge != null) {
            close(connector.bridge.server);
            connector.bridge.gate.cancel();
            connector.bridge = null;
        }
    }

    void acceptLoop() {
        try {
            while (true) {
                Socket local = server.accept();
                start(() -> relay(local), "BHTTP-relay");
            }
        } catch (IOException e) {
            // Server socket closed.
        }
    }

    void relay(Socket local) {
        try {
            ConnectionRequest request = new ConnectionRequest(config.server, null);
            for (ConnectionStep step : chain) {
                request = step.connect(request);
            }
            Socket remote = request.transport;
            start(() -> pump(local, remote), "BHTTP-up");
            pump(remote, local);
        } catch (Throwable e) {
            Log.w("BHTTP", "BHTTP connect failed", e);
            log.post("<b>BHTTP:</b> " + e.getMessage(), new Object[0]);
            close(local);
        }
    }

    // Copies from one socket to the other until either ends, then closes both.
    static void pump(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            for (int n; (n = from.getInputStream().read(buffer)) >= 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Either side ended.
        }
        close(from);
        close(to);
    }

    static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    static void start(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
