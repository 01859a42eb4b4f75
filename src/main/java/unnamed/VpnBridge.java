/*
 * Runs one SSH-based VPN session at a time and reports its state to a status notification. start
 * checks a VpnProfile, builds tunnel parameters and an SshSession, stores it in activeConnection
 * and starts SshVpnService, going through DnsttBridge first in the DNSTT mode. connect does
 * nothing until a service is stored in serviceRef; it then installs a state watcher, swaps in a
 * fresh SshConnection and runs it on a worker thread. restart and disconnect stop the session.
 * start, restart and disconnect each increment a shared generation counter, and start and restart
 * pass the new value to the tasks they create.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ssh.service.SshVpnService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class VpnBridge implements VpnStarter {
    public static final VpnBridge INSTANCE = new VpnBridge();

    /**
     * Service instance once it is running; connect returns early while this is null.
     */
    public static final AtomicReference serviceRef = new AtomicReference(null);
    public static final BridgeLog logger = new BridgeLog();

    public static final PendingAction threadPool = new PendingAction(26);

    public static final ServiceType serviceClass = new ServiceType(SshVpnService.class);

    /**
     * Incremented by start, restart and disconnect; start and restart pass the new value into
     * their GenerationTask or FailureCallback.
     */
    public static final AtomicLong generation = new AtomicLong(0);

    /**
     * Current connection state, read by publishState and disconnect; starts as Disconnected.
     */
    public static final AtomicReference state = new AtomicReference(VpnConnectionState.Disconnected);
    /**
     * Session being run; disconnect takes it with getAndSet, so only one caller gets to stop a
     * given session.
     */
    public static final AtomicReference activeConnection = new AtomicReference(null);
    /**
     * Holds the ServiceStateWatcher that connect installs; disconnect clears it and cancels its
     * subscription.
     */
    public static final AtomicReference vpnStateHolder = new AtomicReference(null);
    public static final StateDispatcher stateNotifier;
    /**
     * Status notification object, created on the first publishState call through getValue.
     */
    public static final LazyValue stateUpdater;

    static {
        VpnBridge vpnBridge = INSTANCE;
        // stateNotifier is assembled from a reference to this class's setVpnState, a mapper and a
        // reference to BridgeLog.log.
        TaskDispatcher stateUpdate = new TaskDispatcher(
                1, vpnBridge, VpnBridge.class, "setVpnState",
                "setVpnState(Lcom/core/vpn/VpnConnectionState;)V", 0, 19
        );
        ProfilePicConfigurator stateMapper = new ProfilePicConfigurator(13);
        LogFunctionRef logCall = new LogFunctionRef(
                1, logger, BridgeLog.class, "log",
                "log(Ljava/lang/String;[Ljava/lang/Object;)V", 0, 5
        );
        stateNotifier = new StateDispatcher(stateUpdate, stateMapper, logCall);

        DBTask dbTask = new DBTask(27);
        stateUpdater = new LazyValue(dbTask);
    }

    public static void restart() {
        SshSession session = (SshSession) activeConnection.get();
        // Without an active session restart does nothing, not even publish.
        if (session == null) {
            return;
        }
        SessionConfig config = session.config;
        VpnProfile request = config.request;
        // The new generation is taken before stopping, so the GenerationTask handed to stop
        // carries this attempt's id.
        long attemptId = generation.incrementAndGet();
        stateNotifier.publish(ConnectionEvent.STARTING);
        publishState();
        // For DNSTT sessions the DNSTT side is stopped first through the reflective stopMethod,
        // which is skipped when that method is null.
        if (config.usesDnstt) {
            Method stopMethod = DnsttBridge.stopMethod;
            if (stopMethod != null) {
                InvocationTargetException invocationError = null;
                Object result;
                try {
                    // Any throwable from invoke is wrapped in a ResultFailure, so reflection
                    // errors and errors inside the method both reach the check below.
                    result = stopMethod.invoke(null, null);
                } catch (Throwable thrown) {
                    result = new ResultFailure(thrown);
                }
                Throwable failure = ResultHelpers.exceptionOrNull(result);
                if (failure != null) {
                    // InvocationTargetException is unwrapped so the log shows the exception thrown
                    // inside the stop method rather than the reflection wrapper.
                    if (failure instanceof InvocationTargetException) {
                        invocationError = (InvocationTargetException) failure;
                    }
                    if (invocationError != null) {
                        Throwable targetException = invocationError.getTargetException();
                        if (targetException != null) {
                            failure = targetException;
                        }
                    }
                    // A failed DNSTT stop is only logged; the session is stopped regardless.
                    Log.w("DnsttBridge", "Failed to stop DNSTT", failure);
                }
            }
        }
        session.stop(new GenerationTask(attemptId, session, config, request, 1));
    }

    public static void publishState() {
        VpnConnectionState current = (VpnConnectionState) state.get();
        StatusNotification notification = (StatusNotification) stateUpdater.getValue();
        SshSession session = (SshSession) activeConnection.get();
        // The title falls back to "DTunnel" when no session is active.
        String title = session != null ? session.config.name : "DTunnel";
        String label = StateLabels.label(current);
        // Values are read here on the calling thread; the notification update itself runs later
        // through MainThread.post.
        MainThread.post(new StatusUpdate(notification, title, label, current));
    }

    @Override
    public final void start(Context context, VpnProfile request, List list) {
        ContextHolder contextRef = new ContextHolder(context);
        IndexedFactory readerSource = new IndexedFactory(24);
        WrappedFactory readerFactory = new WrappedFactory(readerSource);

        IndexedFactory encoderFactory = new IndexedFactory(25);

        SshMode mode = request.mode();

        // Direct, WebSocket, SSL and custom modes are rejected before any state is touched.
        if (mode.equals(DirectMode.INSTANCE) || mode.equals(WebSocketMode.INSTANCE)
                || mode.equals(SslMode.INSTANCE) || mode instanceof CustomMode) {
            String nonNullErrorMessage = "Unsupported SSH mode: ".concat(mode.name);
            throw new ArgumentRejectedException(nonNullErrorMessage);
        }

        // Only these seven modes are handled; any other mode falls through to
        // WhenFailures.noBranch.
        if (mode.equals(UdpMode.INSTANCE) || mode.equals(UdpTlsMode.INSTANCE) || mode.equals(XhttpMode.INSTANCE)
                || mode.equals(BhttpMode.INSTANCE) || mode.equals(DnsttMode.INSTANCE)
                || mode.equals(UdpProxyMode.INSTANCE) || mode.equals(UdpTlsProxyMode.INSTANCE)) {
            // Required fields are checked in this order, so the first missing one names the error;
            // sni and tlsVersion are required only when the mode uses TLS.
            String host = Checks.requireText(request.serverHost, "serverHost");
            int port = Checks.requireNumber(request.serverPort, "serverPort");

            TlsSettings tls;
            if (!mode.usesTls()) {
                tls = new TlsSettings(null, null);
            } else {
                String sni = Checks.requireText(request.sni, "sni");
                String tlsVersion = Checks.requireText(request.tlsVersion, "tlsVersion");
                tls = new TlsSettings(sni, tlsVersion);
            }

            String remark = Checks.requireText(request.name, "name");
            boolean usesDnstt = mode.equals(DnsttMode.INSTANCE);

            String username = Checks.requireText(request.username, "username");
            String password = Checks.requireText(request.password, "password");

            List hosts = request.hosts;
            List udpServers = request.udpServers;

            // At least one UDP server is required, and only the first is used as the relay.
            if (udpServers.isEmpty()) {
                String nonNullErrorMessage = "Missing " + "udpServers";
                throw new ArgumentRejectedException(nonNullErrorMessage);
            }
            String relay = (String) ListHelpers.first(udpServers);

            // A blank path becomes the empty string; a blank proxy host becomes null.
            String pathUnsafe = Checks.blankToNull(request.path);
            String path = pathUnsafe != null ? pathUnsafe : "";

            String proxyHost = Checks.blankToNull(request.proxyHost);
            Integer proxyPort = request.proxyPort;

            // The transport is xhttp or bhttp for those two modes and tcp for the other five.
            String transport;
            if (mode.equals(XhttpMode.INSTANCE)) {
                transport = "xhttp";
            } else if (mode.equals(BhttpMode.INSTANCE)) {
                transport = "bhttp";
            } else {
                transport = "tcp";
            }

            ProfileSettings settings = request.settings;

            TunnelParams params = new TunnelParams(remark, mode, usesDnstt, host, port, username,
                                password, hosts, relay, path,
                                tls.sni, tls.version, proxyHost, proxyPort,
                                transport, settings);

            // Proxy fields are checked after TunnelParams is built, yet still before any session
            // or service state changes, so a failure here leaves no trace.
            if (mode.usesProxy()) {
                Checks.requireText(proxyHost, "proxyHost");
                Checks.requireNumber(proxyPort, "proxyPort");
            }

            // Only the DNSTT mode keeps the original profile in SessionConfig; other modes store
            // null.
            VpnProfile nativeRequest = usesDnstt ? request : null;

            ConnectorFactory connectorFactory = new ConnectorFactory(params, list, contextRef,
                                          readerFactory, encoderFactory, 1);

            SessionConfig sessionConfig = new SessionConfig(remark, usesDnstt, host, port,
                                username, password, hosts, relay,
                                connectorFactory, nativeRequest);

            SocketProvider connectionFactory = new SocketProvider(3, sessionConfig);
            SshSession connection = new SshSession(sessionConfig, connectionFactory);

            // Generation and session are set before the service starts, so the session is already
            // in activeConnection when the service comes up.
            long attemptId = generation.incrementAndGet();
            activeConnection.set(connection);
            Intent intent = new Intent(context, SshVpnService.class);

            // DNSTT mode starts the service through DnsttBridge.start, passing a start task and a
            // failure callback tagged with this attempt's generation; other modes start the
            // service directly.
            if (sessionConfig.usesDnstt) {
                GenerationTask startService = new GenerationTask(attemptId, connection, context,
                                                   intent, 0);
                FailureCallback onFailureCallback = new FailureCallback(1, attemptId);
                DnsttBridge.start(context, request, startService, onFailureCallback);
            } else {
                RetryHelper.startService(context, intent);
            }
            return;
        }

        WhenFailures.noBranch();
    }

    public final void connect() {
        SshVpnService vpnService = (SshVpnService) serviceRef.get();
        if (vpnService == null) {
            return;
        }

        SshSession session = (SshSession) activeConnection.get();
        if (session == null) {
            return;
        }

        SshConnection connection;
        // Under the bridge's lock a ServiceStateWatcher is built and attached only when
        // vpnStateHolder is empty; an existing watcher is kept.
        synchronized (this) {
            AtomicReference holder = vpnStateHolder;
            Object existing = holder.get();
            connection = null;
            if (existing == null) {
                NoArgFunctionRef stateGetter = new NoArgFunctionRef(0, this, VpnBridge.class, "getVpnState",
                        "getVpnState()Lcom/core/vpn/VpnConnectionState;", 0, 14);
                ServiceTask serviceTask = new ServiceTask(vpnService, 2);
                NoArgFunctionRef restartCall = new NoArgFunctionRef(0, this, VpnBridge.class, "restartDtPoint",
                        "restartDtPoint()V", 0, 15);
                SimpleCallback callback = new SimpleCallback(19);
                ServiceStateWatcher watcher = new ServiceStateWatcher(stateGetter, serviceTask, restartCall, callback);
                // The CAS loop retries only while the holder stays null; if another watcher got in
                // first, this one is dropped without attaching.
                do {
                    if (holder.compareAndSet(null, watcher)) {
                        watcher.attach(vpnService);
                        break;
                    }
                } while (holder.get() == null);
            }
        }

        stateNotifier.publish(ConnectionEvent.STARTING);
        publishState();

        SocketProvider statusListener = new SocketProvider(5, session);
        // Under the session lock the old connection's listener is cleared before it is closed,
        // then the factory makes a replacement; a null result leaves the session inactive with no
        // current connection.
        synchronized (session) {
            SshConnection current = session.current;
            if (current != null) {
                current.listener.set(null);
            }
            SshConnection previous = session.current;
            if (previous != null) {
                previous.close();
            }
            SshConnection created = (SshConnection) session.connectionFactory.invoke();
            if (created == null) {
                session.current = null;
                session.active.set(false);
            } else {
                created.listener.set(statusListener);
                session.current = created;
                session.active.set(true);
                // A running worker thread is interrupted once a new connection replaces the old
                // one.
                Thread worker = session.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                connection = created;
            }
        }

        // A null connection from the factory is only logged; no worker is started.
        if (connection == null) {
            logger.warn("ServiceControl unavailable");
            return;
        }

        ConnectTask connectTask = new ConnectTask(connection, session, vpnService, 3);
        // The session lock is released between the two blocks, so current is read again; the
        // worker gets whatever connection is current now, which may differ from connection if
        // another call replaced it.
        synchronized (session) {
            SshConnection current = session.current;
            if (current != null) {
                session.worker = Threads.start(false, "SshVpnConnection",
                                    new PairTask(4, connectTask, current), 20);
            }
        }
    }

    /**
     * Synchronized on the bridge, the same lock that guards watcher setup in connect.
     */
    public final synchronized void disconnect(Thunk callback) {
        // The generation is incremented even when no session exists.
        generation.incrementAndGet();
        SshSession connection = (SshSession) activeConnection.getAndSet(null);
        // With no session, the callback runs only if the state is already Disconnected; otherwise
        // it is not invoked here.
        if (connection == null) {
            VpnConnectionState current = (VpnConnectionState) state.get();
            boolean isDisconnected = current == VpnConnectionState.Disconnected;

            if (isDisconnected) {
                callback.invoke();
            }
            return;
        }

        // Removing the watcher and cancelling its subscription makes the next connect build a new
        // one.
        ServiceStateWatcher watcher = (ServiceStateWatcher) vpnStateHolder.getAndSet(null);
        if (watcher != null) {
            Subscription subscription = watcher.subscription;
            if (subscription != null) {
                subscription.cancel();
            }
            watcher.subscription = null;
        }

        // STOPPING goes through finish, whereas start-up paths use publish.
        stateNotifier.finish(ConnectionEvent.STOPPING);

        // The session is stopped with a task that carries the caller's callback.
        PairTask stopTask = new PairTask(8, connection, callback);
        connection.stop(new SocketProvider(4, stopTask));
    }
}
