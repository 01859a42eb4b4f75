/*
 * Runs the request side of a BHTTP session over sockets it opens itself. start resolves the server
 * and must finish before openConnection, which connects to that address. exchange writes one
 * BhttpMessage request, reads the reply and maps its status through checkResponse. It then returns
 * the socket to the idle queue of its tag until the socket reaches its use limit. fetchSequence,
 * fetchSequences and sendFrames are built on exchange, and close drops every socket still tracked
 * in open.
 */
package unnamed;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Client side of a BHTTP session: each request is a binary HTTP message (RFC 9292, known length)
 * to "/{sessionId}/{tag}/{sequence}" on the client's own sockets. Tags: 1 handshake, 2 download,
 * 3 upload, 4 checkpoint, 5 probe, 6 close. Sockets are reused up to the request limit of their tag.
 */
public final class BinaryHttpClient {
    public final BhttpOptions options;
    public final String sessionId;
    public final TransportConfig config;
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Once set, openConnection refuses new sockets and exchange stops returning sockets to the
     * idle queues.
     */
    public final AtomicBoolean closed = new AtomicBoolean();
    public InetAddress address;
    // Idle connections by tag.
    public final ConcurrentLinkedQueue<BhttpConnection>[] idle = new ConcurrentLinkedQueue[8];
    /**
     * Every socket opened and not yet discarded, whether idle or in use, which close walks to shut
     * them all.
     */
    public final Set<BhttpConnection> open = ConcurrentHashMap.newKeySet();

    public BinaryHttpClient(BhttpOptions options, String sessionId) {
        this.options = options;
        this.sessionId = sessionId;
        config = new TransportConfig(options.multiResponse, options.responsesPerRequest(), options.downloadChunkSize());
        for (int i = 0; i < idle.length; i++) {
            idle[i] = new ConcurrentLinkedQueue<>();
        }
    }

    /** Resolves the server within dns_ms. */
    public void start() throws IOException, InterruptedException {
        // The lookup runs as its own task so the wait below can give up after dnsTimeoutMs; a
        // resolver failure surfaces as its own IOException or one wrapping the cause.
        FutureTask<InetAddress> lookup = new FutureTask<>(options.resolver::invoke);
        BhttpBridge.start(lookup, "BHTTP-dns");
        try {
            address = lookup.get(options.dnsTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new UnknownHostException("DNS lookup of " + options.host + " timed out");
        } catch (ExecutionException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        }
    }

    public BhttpConnection openConnection(byte tag) throws IOException {
        if (closed.get()) {
            throw new IOException("BHTTP client closed");
        }
        Socket socket = options.createSocket.invoke();
        try {
            socket.connect(new InetSocketAddress(address, options.port), options.connectTimeoutMs);
            socket.setSoTimeout(options.readTimeoutMs);
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        BhttpConnection connection = new BhttpConnection(socket, new BufferedInputStream(socket.getInputStream()),
                socket.getOutputStream());
        open.add(connection);
        return connection;
    }

    public void writeRequest(OutputStream out, byte tag, long sequence, byte[] body) throws IOException {
        writeRequest(out, tag, sequence, null, body);
    }

    // The ack, when given, tells the server that every sequence up to it was read.
    void writeRequest(OutputStream out, byte tag, long sequence, Long ack, byte[] body) throws IOException {
        // Every request carries config.sequenceSize() as its chunk field; the probe, for example,
        // posts its first request to /probe/5/1024.
        String chunk = String.valueOf(config.sequenceSize());
        new BhttpMessage(0, "/" + sessionId + "/" + tag + "/" + sequence,
                ack == null ? new String[] {"chunk", chunk} : new String[] {"chunk", chunk, "ack", ack.toString()},
                body).write(out, options.host + ":" + options.port);
    }

    public static BhttpMessage readBhttpResponse(InputStream in) throws IOException {
        return BhttpMessage.read(in);
    }

    /** The content of a 200 answer; 404/410 mean the session is gone, other 4xx are refusals. */
    public static byte[] checkResponse(byte tag, BhttpMessage response) throws IOException {
        int status = response.status;
        String message = "BHTTP request " + tag + " answered " + status;
        if (status == 200) {
            return response.content;
        } else if (status == 404 || status == 410) {
            throw new FatalTransportException(message);
        } else if (status >= 400 && status < 500) {
            throw new NonRetryableException(message);
        }
        throw new IOException(message);
    }

    // One request on an idle or new connection of its tag; a connection that fails is dropped.
    byte[] exchange(byte tag, long sequence, Long ack, byte[] body) throws IOException {
        BhttpConnection connection = idle[tag].poll();
        if (connection == null) {
            connection = openConnection(tag);
        }
        try {
            writeRequest(connection.output, tag, sequence, ack, body);
            byte[] content = checkResponse(tag, readBhttpResponse(connection.input));
            // Tag 3 uses the upload limit and every other tag uses the download limit. With a
            // limit of 4, a socket goes back to idle after its first three requests and is
            // discarded after the fourth.
            int limit = tag == 3 ? options.uploadRequestsPerConnection() : options.downloadRequestsPerConnection();
            // A limit of 0 means 64.
            if (++connection.uses < (limit > 0 ? Math.min(limit, 64) : 64) && !closed.get()) {
                idle[tag].add(connection);
            } else {
                discardConnection(connection);
            }
            return content;
        } catch (IOException | RuntimeException e) {
            discardConnection(connection);
            throw e;
        }
    }

    public byte[] fetchSequence(byte tag, long sequence, Long ack) throws IOException {
        return exchange(tag, sequence, ack, new byte[0]);
    }

    /** One request for several sequences; the answer holds a (0, length, bytes) frame for each. */
    public List<byte[]> fetchSequences(long[] sequences) throws IOException {
        // The body lists each wanted sequence as an 8-byte big-endian long; the request path names
        // only the first one.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (long sequence : sequences) {
            out.writeLong(sequence);
        }
        DataInputStream in = new DataInputStream(
                new ByteArrayInputStream(exchange((byte) 2, sequences[0], null, body.toByteArray())));
        List<byte[]> results = new ArrayList<>();
        for (long sequence : sequences) {
            // Each frame starts with one byte that is read and ignored, then a 4-byte length;
            // frames are taken in the order of sequences, and a short answer ends in EOFException.
            in.readByte();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            results.add(data);
        }
        return results;
    }

    /**
     * Sends each frame as its own tag 3 request in list order; the first failure stops the loop,
     * so later frames are not sent.
     */
    public void sendFrames(List frames) throws IOException {
        for (Object frame : frames) {
            exchange((byte) 3, ((UploadFrame) frame).sequence, null, ((UploadFrame) frame).data);
        }
    }

    public void discardConnection(BhttpConnection connection) {
        open.remove(connection);
        BhttpBridge.close(connection.socket);
    }

    /** Cancels the session and closes every socket. */
    public void close() {
        cancelled.set(true);
        if (closed.compareAndSet(false, true)) {
            open.forEach(this::discardConnection);
        }
    }
}
