/*
 * Exercises a set of small runtime helpers one at a time, each test building its own inputs. It
 * covers lazy and list wrappers, and a varint-coded flag parser fed bytes built by the two private
 * writers. A line reader and a bitmap decoder are fed a real temp file and a real PNG. It also
 * covers cancellation of a task under a failed job, an executor driven from one thread, and an SSL
 * socket factory talking to a loopback TLS server with a freshly generated self-signed
 * certificate.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.math.BigInteger;
import java.net.*;
import java.security.*;
import java.security.cert.X509Certificate;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import javax.security.auth.x500.X500Principal;

import android.graphics.Bitmap;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void lazyValueRetriesAfterAThrowAndRunsOnceAcrossThreads() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // The supplier throws on its first run and returns v on every later one.
        LazyValue lazy = new LazyValue(() -> {
            if (runs.incrementAndGet() == 1) throw new IllegalStateException("first");
            return "v";
        });
        // A throwing initializer is not cached: the exception reaches the caller, and the next
        // getValue runs the supplier again.
        assertThrows(IllegalStateException.class, lazy::getValue);
        Object[] seen = new Object[1];
        // Another thread races this one for the value. A total of 2 runs, one of them the failed
        // first run, shows the value was computed once across both threads.
        Thread other = new Thread(() -> seen[0] = lazy.getValue());
        other.start();
        assertEquals("v", lazy.getValue());
        other.join();
        assertEquals("v", seen[0]);
        assertEquals(2, runs.get());
    }

    @Test
    public void enumListMatchesOnlyItsOwnConstants() {
        // Thread.State has six constants, NEW, RUNNABLE, BLOCKED, WAITING, TIMED_WAITING and
        // TERMINATED, so BLOCKED sits at index 2 and the size is 6.
        EnumList list = new EnumList(Thread.State.values());
        assertTrue(list.contains(Thread.State.BLOCKED));
        assertEquals(2, list.indexOf(Thread.State.BLOCKED));
        assertFalse(list.contains(TimeUnit.MICROSECONDS)); // same ordinal, other enum
        assertEquals(-1, list.indexOf(TimeUnit.MICROSECONDS));
        // A string holding the constant's name is not a match.
        assertFalse(list.contains("BLOCKED"));
        // The out-of-range message gives both the index and the size.
        assertEquals("index: 9, size: 6", assertThrows(IndexOutOfBoundsException.class, () -> list.get(9)).getMessage());
    }

    /**
     * Writes 7 bits per byte, lowest group first, with the high bit set on every byte but the
     * last, so 300 becomes 0xAC 0x02. The unsigned shift makes a negative value take ten bytes.
     */
    private static void varint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7fL) != 0) {
            out.write((int) (v & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }

    /**
     * Writes a byte string as its varint length followed by its bytes.
     */
    private static void text(ByteArrayOutputStream out, byte[] b) {
        varint(out, b.length);
        out.write(b, 0, b.length);
    }

    @Test
    public void flagSetParsesEachPayloadAndRejectsBadInput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The leading 5 matches the five flags that follow.
        varint(out, 5);
        // In each header the low three bits pick the payload kind, and the rest is added to the
        // previous id, so the ids run 10, 10, 13, 14 and 15.
        varint(out, (10 << 3) | 2); varint(out, 7); // id 10, number
        varint(out, 4); text(out, "n".getBytes()); text(out, "s".getBytes()); // named, text
        varint(out, (3 << 3) | 3); // id 13, double
        long bits = Double.doubleToRawLongBits(1.5);
        // The double's raw bits go out as eight bytes, lowest byte first.
        for (int i = 0; i < 8; i++) out.write((int) (bits >>> (8 * i)));
        varint(out, (1 << 3) | 5); text(out, new byte[] {1, 2}); // id 14, bytes
        varint(out, (1 << 3)); // id 15, no payload
        FlagList flags = FlagSet.parse(new CodedReader(out.toByteArray())).flags;
        assertEquals(7, flags.get(0).longValue);
        assertEquals("n", flags.get(1).name);
        assertEquals("s", flags.get(1).objectValue);
        assertEquals(13, flags.get(2).id);
        assertEquals(1.5, Double.longBitsToDouble(flags.get(2).longValue), 0);
        assertArrayEquals(new byte[] {1, 2}, (byte[]) flags.get(3).objectValue);
        assertEquals(15, flags.get(4).id);

        ByteArrayOutputStream negative = new ByteArrayOutputStream();
        // A varint of -1, ten bytes long, in the place of the count makes parse return null.
        varint(negative, -1L);
        assertNull(FlagSet.parse(new CodedReader(negative.toByteArray())));
        // A count of 1 followed by a header of kind 6, a kind not used above, also gives null.
        assertNull(FlagSet.parse(new CodedReader(new byte[] {1, (1 << 3) | 6})));
    }

    @Test
    public void lineReaderHandlesCrLfLongLinesAndEof() throws Exception {
        File file = File.createTempFile("lines", ".txt");
        // A 9000-character line checks that a line comes back whole whatever its length, with CRLF
        // and LF endings mixed in the same file.
        String longLine = "x".repeat(9000);
        Files.write(file.toPath(), ("ab\r\ncd\n" + longLine + "\r\n").getBytes(StandardCharsets.US_ASCII));
        try (LineReader reader = new LineReader(new FileInputStream(file), StandardCharsets.US_ASCII)) {
            assertEquals("ab", reader.readLine());
            assertEquals("cd", reader.readLine());
            assertEquals(longLine, reader.readLine());
            // Past the last line readLine throws EOFException instead of returning null.
            assertThrows(EOFException.class, reader::readLine);
        }
    }

    @Test
    public void bitmapDecoderDecodesAPng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // ImageIO writes a real 8 by 6 PNG. decode is asked for the same size with null options,
        // and get unwraps its result.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        Bitmap bitmap = (Bitmap) new BitmapDecoder(1).decode(ByteBuffer.wrap(png.toByteArray()), 8, 6, null).get();
        assertEquals("8x6", bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void flagControllerCopiesOnWriteAfterBuild() {
        FlagController controller = new FlagController(new FlagsMessage());
        controller.setFirstFlag(true);
        // build hands back the current instance. The next setter works on a copy, so built keeps
        // its flags while controller.instance ends up with both.
        FlagsMessage built = (FlagsMessage) controller.build();
        controller.setSeventhFlag(true);
        assertTrue(built.firstFlag);
        assertFalse(built.seventhFlag);
        FlagsMessage next = (FlagsMessage) controller.instance;
        assertTrue(next.firstFlag && next.seventhFlag);
    }

    /**
     * Wraps the delegate in a task, attaches the job to a CompletionFailure for that task and
     * invokes the handler with null. The assertions below show that the cause used is the job's
     * own.
     */
    private static CancellableTask cancelUnder(JobHandle job, Object delegate) {
        CancellableTask task = new CancellableTask(delegate);
        CompletionFailure handler = new CompletionFailure(task);
        handler.job = job;
        handler.invoke(null);
        return task;
    }

    @Test
    public void completionFailureHandsCauseToReusableSlotOrCancels() {
        JobHandle job = new JobHandle();
        job.cause = new RuntimeException("parent");
 // A claimed reusable slot takes the cause; the task is neither cancelled nor detached.
        DispatchedWork claimed = new DispatchedWork();
        // With the slot holding CLAIMED, the handler stores the job's cause there.
        claimed.reusable = DispatchMarkers.CLAIMED;
        CancellableTask reusable = cancelUnder(job, claimed);
        assertSame(job.cause, claimed.reusable);
        assertNull(reusable.cancelCause);
        assertFalse(reusable.detached);
 // A slot holding a task is cleared, then the task is cancelled and detached; so is a plain task.
        DispatchedWork holding = new DispatchedWork();
        holding.reusable = new Object();
        // Covers a slot holding an ordinary object and a delegate that is not a DispatchedWork at
        // all.
        for (CancellableTask task : new CancellableTask[] {cancelUnder(job, holding), cancelUnder(job, new Object())}) {
            assertSame(job.cause, task.cancelCause);
            assertTrue(task.detached);
        }
        assertNull(holding.reusable);
    }

    @Test
    public void threadExecutorRunsTasksThenDrainsAndDropsOnShutdown() throws Exception {
        ThreadExecutor executor = new ThreadExecutor();
        List<String> ran = new CopyOnWriteArrayList<>();
        // runTasks runs on its own thread so that this thread can feed it work.
        Thread runner = new Thread(executor::runTasks);
        runner.start();
        while (executor.runner == null) Thread.sleep(1); // parked, waiting for a task
        executor.execute(() -> ran.add("a"));
        // join waits up to 5 s for runTasks to return after running a.
        runner.join(5000);
        executor.execute(() -> ran.add("b")); // queued with no runner
        // shutdown drains the queue, so b has run by the check below.
        executor.shutdown();
        executor.execute(() -> ran.add("c")); // dropped after shutdown
        // With the static flag set, execute after shutdown throws RejectedExecutionException
        // instead of dropping the task. The finally block resets the flag so other tests keep the
        // dropping behaviour.
        ClientCalls.rejectRunnableOnExecutor = true;
        try {
            assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> ran.add("d")));
        } finally {
            ClientCalls.rejectRunnableOnExecutor = false;
        }
        assertEquals(List.of("a", "b"), ran);
        // Nothing remains queued once shutdown has drained.
        assertTrue(executor.isEmpty());
        // With the interrupt flag already set, runTasks on a fresh executor throws
        // InterruptedException instead of parking.
        Thread.currentThread().interrupt();
        assertThrows(InterruptedException.class, new ThreadExecutor()::runTasks);
    }

    @Test
    public void boundSslSocketFactoryTalksTlsToALocalServer() throws Exception {
        // A 2048-bit RSA key pair and a self-signed certificate for CN=localhost serve as the
        // server's identity. The certificate is valid from a minute before now to an hour after.
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        KeyPair pair = keys.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=localhost");
        gen.setSerialNumber(BigInteger.ONE);
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60_000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 3_600_000));
        gen.setPublicKey(pair.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate(pair.getPrivate());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The same keystore feeds both the key and the trust managers, so client and server each
        // trust the one certificate. The empty password is used for both the key entry and the
        // store.
        store.setKeyEntry("k", pair.getPrivate(), new char[0], new X509Certificate[] {cert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, new char[0]);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Listens on port 0, with a backlog of 1, on loopback.
        try (ServerSocket server = tls.getServerSocketFactory().createServerSocket(0, 1, loopback)) {
            Thread echo = new Thread(() -> {
                // The echo thread serves exactly two connections, one per client below, and
                // answers each with the first byte plus one, so 41 comes back as 42. An I/O error
                // ends only that connection.
                for (int i = 0; i < 2; i++) {
                    try (Socket s = server.accept()) {
                        s.getOutputStream().write(s.getInputStream().read() + 1);
                    } catch (IOException ignored) {
                    }
                }
            });
            echo.start();
            BoundSslSocketFactory factory = new BoundSslSocketFactory(tls.getSocketFactory(), new SocketProvider(6, null));
            // Binding to loopback with local port 0 takes any free local port, and the local
            // address check shows the binding was kept.
            try (SSLSocket socket = (SSLSocket) factory.createSocket(loopback, server.getLocalPort(), loopback, 0)) {
                socket.getOutputStream().write(41);
                assertEquals(42, socket.getInputStream().read());
                assertEquals(loopback, socket.getLocalAddress());
                // getSession completes the handshake if needed, and the negotiated protocol must
                // be a TLS version.
                assertTrue(socket.getSession().getProtocol().startsWith("TLS"));
            }
            // The unconnected socket is connected by the caller and speaks TLS.
            try (SSLSocket socket = (SSLSocket) factory.createSocket()) {
                socket.connect(new InetSocketAddress(loopback, server.getLocalPort()));
                socket.getOutputStream().write(41);
                assertEquals(42, socket.getInputStream().read());
            }
            // Waits up to 5 s for the echo thread to finish both connections.
            echo.join(5000);
        }
    }
}
