package unnamed;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the BHTTP tunnel server (loopback only). Requests "/{session}/{tag}/{sequence}":
 * tag 1 opens a session connected to the TCP target, 5 answers the probe, 2 serves download
 * sequences, 3 takes upload frames and writes them to the target in order, 4 frees acknowledged
 * sequences, 6 drops the session. A connection serves at most reuse requests.
 */
public final class BhttpTunnelServer implements Closeable {
    public final ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    public final String targetHost;
    public final int targetPort;
    // Probe answers: largest upload body, largest download body, sequences per response, requests per connection.
    public int maxUpload = 65536;
    public int maxDownload = 4096;
    public int responses = 4;
    public int reuse = 16;
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public BhttpTunnelServer(String targetHost, int targetPort) throws IOException {
        this.targetHost = targetHost;
        this.targetPort = targetPort;
        BhttpBridge.start(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    clients.add(client);
                    BhttpBridge.start(() -> serve(client), "bhttp-server");
                }
            } catch (IOException e) {
                // Closed.
            }
        }, "bhttp-server");
    }

    public int port() {
        return server.getLocalPort();
    }

    void serve(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            for (int served = 0; served < reuse; served++) {
                BhttpMessage answer = handle(BhttpMessage.read(in));
                // A stopped server answers nothing, like one that is gone.
                if (server.isClosed()) break;
                answer.write(socket.getOutputStream(), null);
            }
        } catch (IOException e) {
            // Client went away.
        }
        BhttpBridge.close(socket);
        clients.remove(socket);
    }

    BhttpMessage handle(BhttpMessage request) throws IOException {
        String[] parts = request.path.split("/");
        int tag = Integer.parseInt(parts[2]);
        long sequence = Long.parseLong(parts[3]);
        if (tag == 5) {
            return request.content.length > maxUpload ? answer(413, new byte[0])
                    : new BhttpMessage(200, null, new String[] {"responses", "" + responses, "reuse", "" + reuse},
                            new byte[(int) Math.min(sequence, maxDownload)]);
        } else if (tag == 1) {
            sessions.put(parts[1], new Session(new Socket(targetHost, targetPort)));
        }
        Session session = sessions.get(parts[1]);
        if (session == null) {
            return answer(410, new byte[0]);
        }
        if (request.field("ack") != null) {
            session.ack(Long.parseLong(request.field("ack")));
        }
        int chunk = Integer.parseInt(request.field("chunk"));
        if (tag == 2 && request.content.length == 0) {
            return answer(200, session.take(sequence, chunk, 200L));
        } else if (tag == 2) {
            // Several sequences: a (0, length, bytes) frame each; only the first waits for data.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(request.content));
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            for (long wait = 200L; in.available() > 0; wait = 0L) {
                byte[] data = session.take(in.readLong(), chunk, wait);
                out.writeByte(0);
                out.writeInt(data.length);
                out.write(data);
            }
            return answer(200, body.toByteArray());
        } else if (tag == 3) {
            session.upload(sequence, request.content);
        } else if (tag == 6) {
            sessions.remove(parts[1]).target.close();
        }
        return answer(200, new byte[0]);
    }

    static BhttpMessage answer(int status, byte[] content) {
        return new BhttpMessage(status, null, new String[0], content);
    }

    /** Stops listening and drops every connection and session. */
    @Override
    public void close() throws IOException {
        server.close();
        clients.forEach(BhttpBridge::close);
        sessions.values().forEach(session -> BhttpBridge.close(session.target));
        sessions.clear();
    }

    /** One session: its target connection, unsent target bytes and numbered sequences. */
    static final class Session {
        final Socket target;
        final ByteArrayOutputStream down = new ByteArrayOutputStream();
        final TreeMap<Long, byte[]> assigned = new TreeMap<>();
        final TreeMap<Long, byte[]> uploads = new TreeMap<>();
        long nextAssign;
        long nextUpload;
        boolean ended;

        Session(Socket target) {
            this.target = target;
            BhttpBridge.start(() -> {
                byte[] buffer = new byte[16384];
                try {
                    for (int n; (n = target.getInputStream().read(buffer)) >= 0; ) {
                        synchronized (this) {
                            down.write(buffer, 0, n);
                            notifyAll();
                        }
                    }
                } catch (IOException e) {
                    // Target closed.
                }
                synchronized (this) {
                    ended = true;
                    notifyAll();
                }
            }, "bhttp-target");
        }

        /** Bytes of a sequence: data goes to sequences in number order, a retry gets the same bytes. */
        synchronized byte[] take(long sequence, int chunk, long waitMs) throws IOException {
            long until = System.currentTimeMillis() + 10_000L;
            try {
                while (nextAssign < sequence && System.currentTimeMillis() < until) {
                    wait(100L);
                }
                if (nextAssign > sequence) {
                    return assigned.getOrDefault(sequence, new byte[0]);
                } else if (nextAssign < sequence) {
                    throw new IOException("Sequence " + sequence + " out of turn");
                }
                until = System.currentTimeMillis() + waitMs;
                while (down.size() == 0 && !ended && System.currentTimeMillis() < until) {
                    wait(Math.max(1L, until - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            byte[] all = down.toByteArray();
            int size = Math.min(chunk, all.length);
            down.reset();
            down.write(all, size, all.length - size);
            assigned.put(sequence, Arrays.copyOf(all, size));
            nextAssign++;
            notifyAll();
            return assigned.get(sequence);
        }

        // Frames come in any order and maybe twice; the target gets each once, in order.
        synchronized void upload(long sequence, byte[] data) throws IOException {
            if (sequence >= nextUpload) {
                uploads.put(sequence, data);
            }
            for (byte[] next; (next = uploads.remove(nextUpload)) != null; nextUpload++) {
                target.getOutputStream().write(next);
            }
        }

        synchronized void ack(long sequence) {
            assigned.headMap(sequence, true).clear();
        }
    }
}
