/*
 * Tests the BHTTP transport end to end on loopback. Before each test, an echo server starts along
 * with a BhttpTunnelServer that forwards to it. connect builds a BhttpSocketFactory with the given
 * settings and returns the transport of the connection it opens to the tunnel server. Bytes
 * written into that transport travel through the tunnel to the echo server and come back on the
 * transport's input. The tests check ordered round trips in several modes, the sizes the AUTO
 * probe settles on, the messages for invalid settings, and how a server stop during a download
 * surfaces.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BhttpTransportTest {
    ServerSocket echo;
    BhttpTunnelServer server;

    @Before
    public void startServers() throws IOException {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the echo server
        // local.
        echo = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        BhttpBridge.start(() -> {
            try {
                // Each accepted socket gets its own thread that pumps its input back into its own
                // output, which makes it an echo. The loop ends when closing the server socket
                // makes accept throw.
                while (true) {
                    Socket s = echo.accept();
                    BhttpBridge.start(() -> BhttpBridge.pump(s, s), "echo");
                }
            } catch (IOException e) {
                // Closed.
            }
        }, "echo-accept");
        server = new BhttpTunnelServer("127.0.0.1", echo.getLocalPort());
    }

    @After
    public void stopServers() throws IOException {
        // The tunnel server is closed first, then the echo server it forwards to.
        server.close();
        echo.close();
    }

    BhttpTransport connect(BhttpSettings settings) {
        // The logging callback drops every message.
        BhttpSocketFactory factory = new BhttpSocketFactory(null, new SocketProvider(6, null), new SessionGate(),
                settings, (message, args) -> { });
        // The cast holds only if the factory's connection carries a BhttpTransport.
        return (BhttpTransport) factory.connect(
                new ConnectionRequest(new HostAddress("127.0.0.1", server.port()), null)).transport;
    }

    static BhttpSettings settings(String mode) {
        BhttpSettings settings = new BhttpSettings();
        settings.mode = mode;
        return settings;
    }

    @Test
    public void relaysBytesInOrderWithDefaultsManualAndSafeProbe() throws Exception {
        BhttpSettings safe = settings("SAFE");
        safe.probeInSafeMode = true;
        // null gives the default settings, followed by MANUAL, then SAFE with probing switched on.
        for (BhttpSettings settings : new BhttpSettings[] {null, settings("MANUAL"), safe}) {
            BhttpTransport transport = connect(settings);
            // 200,000 bytes from a Random seeded with 7 give the same data on every run.
            byte[] data = new byte[200_000];
            new Random(7).nextBytes(data);
            // Writing on another thread lets this thread read the echoed bytes at the same time,
            // so neither direction has to buffer the whole payload.
            BhttpBridge.start(() -> {
                try {
                    OutputStream out = transport.getOutputStream();
                    // 200,000 bytes in chunks of 999 make 200 full writes totalling 199,800 bytes
                    // and a last write of 200.
                    for (int i = 0; i < data.length; i += 999) {
                        out.write(data, i, Math.min(999, data.length - i));
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }, "writer");
            byte[] back = new byte[data.length];
            // readFully returns only once every byte has come back, and throws EOFException if the
            // stream ends sooner.
            new DataInputStream(transport.getInputStream()).readFully(back);
            assertArrayEquals(data, back);
            transport.close();
        }
    }

    @Test
    public void probeOfServerWithoutReuseSizesForOneRequestPerConnection() throws Exception {
        // A reuse of 1 makes the server one without connection reuse, as the test name puts it,
        // and the AUTO probe has to detect that.
        server.reuse = 1;
        BhttpTransport transport = connect(settings("AUTO"));
        // Probed, not the fallback: the largest accepted upload, one request and one response a connection.
        assertEquals(65536, transport.client.options.uploadChunkSize());
        assertEquals(1, transport.client.options.downloadRequestsPerConnection());
        assertEquals(1, transport.client.options.responsesPerRequest());
        transport.close();
    }

    @Test
    public void rejectsOutOfRangeSettingsWithTheirMessages() {
        BhttpSettings schema = settings("AUTO");
        schema.schemaVersion = 2;
        BhttpSettings dns = settings("AUTO");
        dns.timeouts.dnsMs = 100;
        // The messages line up by index with the cases: an unknown schema version, a DNS timeout
        // of 100 ms below the 250 ms floor, and a lowercase mode, which is rejected.
        String[] expected = {"Unsupported BHTTP schema version: 2", "dns_ms must be between 250 and 30000",
            "Invalid BHTTP mode: auto"};
        BhttpSettings[] cases = {schema, dns, settings("auto")};
        for (int i = 0; i < cases.length; i++) {
            try {
                // fail throws AssertionError, which is not a RuntimeException, so a case that
                // connects is not caught below.
                connect(cases[i]);
                fail(expected[i]);
            } catch (RuntimeException e) {
                assertEquals(expected[i], e.getMessage());
            }
        }
    }

    @Test
    public void serverStopMidDownloadReachesListenerOnce() throws Exception {
        BhttpSettings manual = settings("MANUAL");
        // Two attempts with no backoff let the retries run out quickly.
        manual.download.maxAttempts = 2;
        manual.download.retryBackoffMs = 0L;
        BhttpTransport transport = connect(manual);
        AtomicInteger failures = new AtomicInteger();
        // The listener counts each failure the download stream reports.
        BhttpDownloadStream stream = new BhttpDownloadStream(transport.client, 4, 0L, 2,
                failure -> failures.incrementAndGet());
        // The two bytes go out through the transport and come back through the echo, so the stream
        // reads 1 and then 2.
        transport.getOutputStream().write(new byte[] {1, 2});
        assertEquals(1, stream.read());
        assertEquals(2, stream.read());
        // Stopping the tunnel server mid-download makes the next read fail once its retries are
        // used up.
        server.close();
        try {
            stream.read();
            fail("read after server stop");
        } catch (Exception e) {
            // read() throws the IOException undeclared.
            assertTrue(e.toString(), e instanceof IOException && e.getMessage().contains("failed after retries"));
        }
        // Waiting 300 ms gives a late second report time to arrive before the count is checked to
        // be exactly 1.
        Thread.sleep(300);
        assertEquals(1, failures.get());
        transport.close();
    }
}
