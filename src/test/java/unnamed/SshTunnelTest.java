/*
 * Integration tests that run the SSH tunnel through VpnBridge against an in-process Apache MINA
 * sshd and a loopback HTTP server that answers every request with "hello". profile() builds a
 * VpnProfile aimed at the sshd port, with a free local port for the SOCKS listener. start() calls
 * VpnBridge.start and then creates and starts SshVpnService under Robolectric. Results are checked
 * by fetching through that SOCKS port and by polling the shared VpnBridge state and
 * activeConnection with await, for up to 30 s. tearDown always disconnects and waits for the
 * callback before destroying the service and stopping both servers, so nothing carries over into
 * the next test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.ssh.service.SshVpnService;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import dnstt.Dnstt;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** The SSH tunnel against a local Apache MINA sshd with a password account. */
@RunWith(RobolectricTestRunner.class)
public class SshTunnelTest {
    private SshServer sshd;
    private ServerSocket web;
    private ServiceController<SshVpnService> service;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only user "tunnel" with password "s3cret" logs in; the wrong-password test relies on any
        // other password being refused.
        sshd.setPasswordAuthenticator((user, password, session) -> "tunnel".equals(user) && "s3cret".equals(password));
        // Accepting every forward lets the client's dynamic SOCKS forwarding open channels to the
        // loopback web server.
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        // A one-line HTTP server on loopback.
        web = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Reads one chunk of the request without parsing it, sends a fixed HTTP/1.0 reply with a
        // five-byte body and closes; any exception, including the one from accept after tearDown
        // closes the socket, ends the loop.
        Thread server = new Thread(() -> {
            while (true) {
                try (Socket client = web.accept()) {
                    client.getInputStream().read(new byte[1024]);
                    client.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nhello".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception closed) {
                    return;
                }
            }
        });
        // As a daemon the accept loop cannot keep the JVM alive.
        server.setDaemon(true);
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Runs after every test, whether or not the test already disconnected; await fails the
        // teardown if the callback has not come within 30 s.
        VpnBridge.INSTANCE.disconnect(() -> { done.set(true); return null; });
        await(done::get);
        if (service != null) service.destroy();
        sshd.stop(true);
        web.close();
    }

    private VpnProfile profile(String password) throws Exception {
        VpnProfile p = new VpnProfile();
        p.type = UdpMode.INSTANCE;
        p.name = "Local";
        p.serverHost = "127.0.0.1";
        p.serverPort = sshd.getPort();
        p.username = "tunnel";
        p.password = password;
        // A mutable list, so tests can replace or edit the servers afterwards.
        p.udpServers = new ArrayList<>(Collections.singletonList("127.0.0.1:7300"));
        // Port 0 asks the system for a free port, which is released when the socket closes and
        // then used as the tunnel's SOCKS port.
        try (ServerSocket free = new ServerSocket(0)) {
            p.settings.dynamicPort = free.getLocalPort();
        }
        return p;
    }

    // VpnBridge.start, then the service the start asked for is created and started.
    private void start(VpnProfile p) {
        VpnBridge.INSTANCE.start(context, p, new ArrayList());
        // Robolectric does not create a service from startService, so the test builds
        // SshVpnService itself and runs create and onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(SshVpnService.class, new Intent(context, SshVpnService.class)).create().startCommand(0, 1);
    }

    private MainViewModel viewModel() {
        return ((TunnelApplication) context).getViewModel();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times, 100 ms apart (about 30 s), then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    private static String fetch(int socksPort, int webPort) throws Exception {
        // Connects through the SOCKS proxy to the web port with a 5 s timeout, sends a bare GET
        // and reads until the server closes; the reply ends with "hello" only if the tunnel
        // forwarded it.
        try (Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", socksPort)))) {
            socket.connect(new InetSocketAddress("127.0.0.1", webPort), 5000);
            OutputStream out = socket.getOutputStream();
            out.write("GET / HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            InputStream in = socket.getInputStream();
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    public void connectsFetchesThroughSocksRestartsAndDisconnects() throws Exception {
        VpnProfile p = profile("s3cret");
        start(p);
        await(() -> VpnBridge.state.get() == VpnConnectionState.Connected);
        // The app's view model shows the running tunnel.
        await(() -> { shadowOf(Looper.getMainLooper()).idle(); return "ACTIVE".equals(viewModel().connection().getStates().getValue().getStatus()); });
        assertTrue(fetch(p.settings.dynamicPort, web.getLocalPort()).endsWith("hello"));

        SshConnection first = ((SshSession) VpnBridge.activeConnection.get()).current;
        VpnBridge.restart();
        // The restart counts as done only when the state is Connected, the session holds a
        // different connection and that connection has a forwarder; the replaced connection must
        // be STOPPED.
        await(() -> VpnBridge.state.get() == VpnConnectionState.Connected
                && ((SshSession) VpnBridge.activeConnection.get()).current != first
                && ((SshSession) VpnBridge.activeConnection.get()).current.getForwarder().get() != null);
        assertEquals(ConnectionState.STOPPED, first.getState().get());
        assertTrue(fetch(p.settings.dynamicPort, web.getLocalPort()).endsWith("hello"));

        AtomicBoolean called = new AtomicBoolean();
        VpnBridge.INSTANCE.disconnect(() -> { called.set(true); return null; });
        await(called::get);
        assertEquals(VpnConnectionState.Disconnected, VpnBridge.state.get());
        assertNull(VpnBridge.activeConnection.get());
        // The SOCKS port is free again.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", p.settings.dynamicPort));
    }

    @Test
    public void bhttpSessionEndClosesItsLoopbackEnd() throws Exception {
        try (BhttpTunnelServer tunnel = new BhttpTunnelServer("127.0.0.1", sshd.getPort())) {
            VpnProfile p = profile("s3cret");
            p.type = BhttpMode.INSTANCE;
            p.serverPort = tunnel.port();
            start(p);
            await(() -> VpnBridge.state.get() == VpnConnectionState.Connected);
            assertTrue(fetch(p.settings.dynamicPort, web.getLocalPort()).endsWith("hello"));
            // Port of the loopback end of the session's bhttp connector, read before disconnect so
            // it can be probed afterwards.
            int end = ((SshSession) VpnBridge.activeConnection.get()).config.connector.bridge.server.getLocalPort();
            AtomicBoolean done = new AtomicBoolean();
            VpnBridge.INSTANCE.disconnect(() -> { done.set(true); return null; });
            await(done::get);
            // The old loopback end takes no connection, and the server's session is gone.
            assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", end));
            await(tunnel.sessions::isEmpty);
        }
    }

    @Test
    public void wrongPasswordIsReportedAsAuthenticationFailure() throws Exception {
        start(profile("wrong"));
        // The log message is wrapped in an Exception because isAuthFailure classifies exceptions.
        await(() -> ShadowLog.getLogsForTag("VpnBridge").stream()
                .anyMatch(line -> line.msg.startsWith("Erro") && SshConnection.isAuthFailure(new Exception(line.msg))));
        // The failure raised AuthenticationFailed on the app's view model: its alert.
        await(() -> viewModel().getDialogs().getAlerts().getLast() != null);
        assertNotEquals(VpnConnectionState.Connected, VpnBridge.state.get());
    }

    @Test
    public void stopWhileWaitingToRetryOpensNoNewSession() throws Exception {
        AtomicBoolean accept = new AtomicBoolean();
        AtomicInteger accepted = new AtomicInteger();
        // Refuses until accept is set and counts only the logins it lets through, so accepted
        // stays 0 unless an attempt succeeds after the switch.
        sshd.setPasswordAuthenticator((user, password, session) -> accept.get() && accepted.incrementAndGet() > 0);
        start(profile("s3cret"));
        // The first attempt is refused; the connection then waits 2 s before the next one.
        await(() -> ShadowLog.getLogsForTag("VpnBridge").stream().anyMatch(line -> line.msg.startsWith("Erro")));
        accept.set(true);
        SshSession session = (SshSession) VpnBridge.activeConnection.get();
        // The connection's own stop, without its worker's interrupt.
        session.current.stop().join();
        session.worker.join(10_000);
        assertFalse(session.worker.isAlive());
        // The worker must end within 10 s with no accepted login: stopping during the retry wait
        // ends the loop instead of retrying with now-valid credentials.
        assertEquals(0, accepted.get());
    }

    @Test
    public void xhttpProfileConnectsAndFetchesThroughSocks() throws Exception {
        XhttpServer server = new XhttpServer(true);
        try {
            // The XHTTP server relays each session to the SSH server.
            server.setTarget(new InetSocketAddress("127.0.0.1", sshd.getPort()));
            // start() returns the server's URL, whose port and path go into the profile.
            URI url = URI.create(server.start());
            VpnProfile p = profile("s3cret");
            p.type = XhttpMode.INSTANCE;
            p.serverPort = url.getPort();
            p.path = url.getPath();
            start(p);
            await(() -> VpnBridge.state.get() == VpnConnectionState.Connected);
            assertTrue(fetch(p.settings.dynamicPort, web.getLocalPort()).endsWith("hello"));
        } finally {
            server.close();
        }
    }

    @Test
    public void dnsttStartsTheServiceFromItsStartCallback() throws Exception {
        VpnProfile p = profile("s3cret");
        p.type = DnsttMode.INSTANCE;
        // Called without start(): here the service start is expected from the DNSTT client's start
        // callback.
        VpnBridge.INSTANCE.start(context, p, new ArrayList());
        ShadowApplication app = shadowOf((Application) context);
        // That callback arrives on another thread, so the started service is polled for rather
        // than read once.
        await(() -> app.peekNextStartedService() != null);
        app.getNextStartedService();
        // Dnstt.running holds the resolver from udpServers and the sshd address it forwards to.
        assertEquals("127.0.0.1:7300 -> 127.0.0.1:" + sshd.getPort(), Dnstt.running);
        AtomicBoolean done = new AtomicBoolean();
        VpnBridge.INSTANCE.disconnect(() -> { done.set(true); return null; });
        await(done::get);
        assertNull(Dnstt.running);

        // A resolver the client can't use: the attempt is stopped and no service is started.
        p.udpServers = new ArrayList<>(Collections.singletonList("resolver"));
        VpnBridge.INSTANCE.start(context, p, new ArrayList());
        // Two "State: STOPPED" lines: one from the earlier disconnect, one from this stopped
        // attempt.
        await(() -> ShadowLog.getLogsForTag("VpnBridge").stream().filter(line -> line.msg.equals("State: STOPPED")).count() == 2);
        assertNull(VpnBridge.activeConnection.get());
        // The earlier service was already taken off the queue, so null here means the rejected
        // resolver started none.
        assertNull(app.getNextStartedService());
    }

    /**
     * start must throw ArgumentRejectedException with exactly this message; if it returns, fail()
     * ends the test.
     */
    private void rejected(VpnProfile p, String message) {
        try {
            VpnBridge.INSTANCE.start(context, p, new ArrayList());
            fail();
        } catch (ArgumentRejectedException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void rejectsUnsupportedModeAndMissingFields() throws Exception {
        VpnProfile p = profile("s3cret");
        p.type = DirectMode.INSTANCE;
        // Each step fixes only the field named in the previous message, so the messages fix the
        // order of the checks: mode, sni, tlsVersion, then for proxy mode proxyHost, proxyPort and
        // udpServers.
        rejected(p, "Unsupported SSH mode: direct");
        p.type = UdpTlsMode.INSTANCE;
        rejected(p, "Missing sni");
        p.sni = "example.org";
        rejected(p, "Missing tlsVersion");
        p.type = UdpProxyMode.INSTANCE;
        rejected(p, "Missing proxyHost");
        p.proxyHost = "127.0.0.1";
        rejected(p, "Missing proxyPort");
        p.udpServers = new ArrayList<>();
        rejected(p, "Missing udpServers");
        // No rejected start left a connection behind.
        assertNull(VpnBridge.activeConnection.get());
    }
}
