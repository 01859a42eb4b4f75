/*
 * Drives a single SSH tunnel. runConnectionLoop waits for a network, chooses a retry plan and
 * calls openTransport. openTransport connects a plain socket, authenticates a JSch session over
 * it, moves the state from AUTHENTICATING to RUNNING and starts dynamic port forwarding. The
 * socket, session and forwarder sit in atomic slots, so stop, the monitor thread and the loop can
 * swap or clear them from different threads, and closeTransport empties all three. Once the state
 * is STOPPED, the loop exits, markRunning refuses and a freshly made forwarder is undone, while
 * statuses reach the VPN service through StateNotifier.
 */
package unnamed

import android.net.ConnectivityManager
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import com.ssh.service.SshVpnService
import java.io.Closeable
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetSocketAddress
import java.net.Socket
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Security
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.util.encoders.Base64

/**
 * Lifecycle of one SSH connection: waits for a network, opens the transport with retries,
 * authenticates the JSch session and runs a dynamic port forwarding until stopped.
 */
class SshConnection(
    val vpnService: SshVpnService,
    val logger: ConnectionLogger,
    val config: SshConfig
) {
    /**
     * The provider's result is cast unchecked, so construction throws ClassCastException if it is
     * another type.
     */
    val preferences = config.preferencesProvider() as ConnectionPreferences
    val socket = AtomicReference<Socket?>(null)
    val session = AtomicReference<SessionHandle?>(null)
    val forwarder = AtomicReference<Closeable?>(null)
    val monitorThread = AtomicReference<Thread?>(null)
    val workerThread = AtomicReference<Thread?>(null)
    /**
     * Flips once, so only the first stop call starts a closing thread.
     */
    val stopping = AtomicBoolean(false)
    /**
     * Returns false when the sleep is interrupted, which the retry loop treats as a request to
     * stop.
     */
    val backoff = BackoffTimer { millis: Long ->
        try {
            Thread.sleep(millis)
            true
        } catch (exception: InterruptedException) {
            false
        }
    }
    /**
     * A null ConnectivityManager makes the check always false. The interruptible sleeper and the
     * 1000 ms interval are shared by waitForNetwork and the monitor thread.
     */
    val networkWaiter = NetworkWaiter(
        vpnService.applicationContext.getSystemService(ConnectivityManager::class.java).let { connectivityManager ->
            { connectivityManager?.activeNetwork != null }
        },
        { millis: Long ->
            try {
                Thread.sleep(millis)
                true
            } catch (exception: InterruptedException) {
                false
            }
        },
        1_000L
    )
    val stateNotifier = StateNotifier(
        handler = null,
        listener = { status: ConnectionStatus -> vpnService.updateStatus(status) },
        messageLogger = logger::log
    )
    val state = AtomicReference(ConnectionState.CREATED)

    // Hears this connection's statuses for VpnBridge (see SshVpnService.updateStatus); cleared before close.
    @JvmField
    val listener = AtomicReference<SocketProvider?>(null)

    // Closing a replaced connection is its stop.
    fun close() {
        stop()
    }

    /**
     * Requests a non-blocking stop: marks the connection stopped and closes the transport
     * once on a background thread.
     */
    @Synchronized
    fun stop(): Thread {
        // The state is set before the one-shot check, so every call re-marks STOPPED and clears
        // the worker, even when closing has already begun.
        state.set(ConnectionState.STOPPED)
        workerThread.set(null)
        // Later calls return the first closing thread; @Synchronized guarantees it was assigned
        // before stopping became true was observed here.
        if (!stopping.compareAndSet(false, true)) return stopThread!!
        stopThread = thread(isDaemon = true, name = "SshConnection-Stop") {
            closeTransport()
        }
        return stopThread!!
    }

    var stopThread: Thread? = null

    fun closeTransport() {
        // The SOCKS listener ends with its connection, so the next connection can take the port.
        runCatching { forwarder.getAndSet(null)?.close() }
        // Each close is wrapped separately, so a failing forwarder or session close does not leave
        // the socket open.
        session.getAndSet(null)?.let { active ->
            runCatching { active.close() }
        }
        socket.getAndSet(null)?.let { active ->
            runCatching { active.close() }
        }
    }

    /**
     * Authenticates a JSch session over the current socket and logs the host key fingerprint.
     * Returns false when no socket is open.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun connectSession(): Boolean {
        val activeLogger = logger
        val activeSocket = socket.get() ?: return false
        val username = config.username
        // This byte copy of the password is zeroed on every exit path: a builder failure, a
        // connect failure or success.
        val passwordBytes = config.password.toByteArray(Charsets.UTF_8)
        val host = config.host
        val port = config.port

        // BouncyCastle is registered only when no provider of that name exists yet, and any
        // failure here is ignored.
        runCatching {
            arrayOf(BouncyCastleProvider())
                .firstOrNull { provider -> Security.getProvider(provider.name) == null }
                ?.let(Security::addProvider)
        }

        val jSchSession: Session = try {
            JSch().getSession(username, host, port).apply {
                setPassword(passwordBytes)
                setSocketFactory(JSchBridge(activeSocket))
                JSchSupport.configure(this)
                setServerAliveInterval(15_000)
                setServerAliveCountMax(3)
                setDaemonThread(true)
                setThreadFactory(SessionThreadFactory)
            }
        } catch (exception: Exception) {
            passwordBytes.fill(0)
            throw exception
        }

        // The handle owns the session from now on; a session already in the slot is replaced and
        // closed.
        val established = SessionHandle(jSchSession, passwordBytes)
        val sessionSlot = session
        val replaced = sessionSlot.getAndSet(established)
        replaced?.close()

        try {
            try {
                jSchSession.setLogger(JSchBridge { logger })
                jSchSession.setUserInfo(LoggingUserInfo(activeLogger::log))
                // Blocks for up to 20 seconds for the handshake and authentication.
                jSchSession.connect(20_000)
            } catch (exception: Throwable) {
                established.password.fill(0)
                throw exception
            }
            passwordBytes.fill(0)

            // The MD5 of the decoded host key is logged as uppercase hex pairs. For example, byte
            // -89 (0xA7) gives (toInt ushr 4) and 0xF = 10, 'A', and toInt and 0xF = 7, so "A7".
            val digest = MessageDigest.getInstance("MD5").digest(
                Base64.decode(jSchSession.hostKey.key)
            )
            activeLogger.log(
                localize(
                    "LBL_FINGERPRINT",
                    "<b>Impress\u00e3o digital: %s</b>",
                    digest.joinToString(":") { byte ->
                        HEX_DIGITS.runCatching {
                            "${this[byte.toInt() ushr 4 and 0xF]}${this[byte.toInt() and 0xF]}"
                        }.getOrDefault("00")
                    }
                )
            )
            // openTransport's check turns a false result here into an IllegalStateException.
            return jSchSession.isConnected
        } catch (exception: Exception) {
            // The slot is cleared only if it still holds this session, so a newer session put
            // there meanwhile is kept.
            sessionSlot.compareAndSet(established, null)
            established.close()
            throw exception
        }
    }

    @Throws(IOException::class)
    fun startDynamicForward() {
        // Forwarding may start only while RUNNING.
        if (state.get() != ConnectionState.RUNNING) {
            error("SSH session is not running")
        }
        val activeSession = session.get() ?: error("SSH client is unavailable")
        val createdForwarder = DynamicPortForwarding(activeSession.session, config.dynamicPort)
        val replaced = forwarder.getAndSet(createdForwarder)
        replaced?.close()
        // A stop may have raced the forwarder's creation. The CAS loop removes this forwarder only
        // while it is still in the slot; if another value has replaced it, the method returns
        // without closing it.
        if (state.get() != ConnectionState.RUNNING) {
            while (!forwarder.compareAndSet(createdForwarder, null)) {
                if (forwarder.get() != createdForwarder) return
            }
            createdForwarder.close()
            error("SSH session stopped while creating dynamic port forwarding")
        }
    }

    /**
     * The CAS loop means only one caller wins AUTHENTICATING to RUNNING. STOPPED, CREATED or an
     * already RUNNING state all return false.
     */
    fun markRunning(): Boolean {
        while (true) {
            when (state.get()) {
                ConnectionState.STOPPED -> return false
                ConnectionState.AUTHENTICATING -> if (state.compareAndSet(ConnectionState.AUTHENTICATING, ConnectionState.RUNNING)) {
                    // The new monitor replaces any earlier one, which is interrupted so its sleep
                    // returns false and it exits.
                    monitorThread.getAndSet(
                        thread(isDaemon = true, name = "SshConnection-Monitor") {
                            // Polls while the session stays up; a dropped session closes the transport.
                            while (state.get() == ConnectionState.RUNNING &&
                                session.get()?.session?.isConnected == true &&
                                networkWaiter.sleep(networkWaiter.intervalMillis)
                            ) {
                                continue
                            }
                            // The transport is closed only if the session dropped while still
                            // RUNNING, not when stop already moved the state.
                            if (state.get() == ConnectionState.RUNNING) {
                                closeTransport()
                            }
                        }
                    )?.interrupt()
                    stateNotifier.publish(ConnectionStatus.CONNECTED)
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * Runs the action and swallows any exception, logging it as "prefix: message".
     */
    fun showError(prefix: String, action: () -> Any?) {
        action.runCatching { invoke() }.exceptionOrNull()?.let { error ->
            logger.log(
                localize("LBL_ERROR", "Erro: %s", "$prefix: ${error.message}")
            )
        }
    }

    fun showException(exception: Throwable) {
        logger.log(localize("LBL_ERROR", "Erro: %s", exception.message))
    }

    // Looks up a localized label, falling back to the built-in text, and formats it with the arguments.
    private fun localize(key: String, fallback: String, vararg args: Any?): String {
        // An unknown key falls back to a new entry built from the built-in text.
        var entry = LocalizedStrings.entries[key]
            ?: LocalizedString(key, fallback, null)
        if (args.isNotEmpty()) {
            entry = entry.format(*args)
        }
        return entry.text as String
    }

    /**
     * Waits for a network, then opens the transport, retrying failed attempts.
     * Returns true once connected, false when stopped or interrupted.
     */
    fun runConnectionLoop(): Boolean {
        val retryAnnouncer = { delayMillis: Long -> logger.log("Reconnecting in %d ms", delayMillis) }
        val connectionCloser = ::closeTransport
        // An authentication failure is also raised on the app's view model (its alert).
        val failureReporter = { error: Throwable ->
            showException(error)
            if (isAuthFailure(error)) vpnService.viewModel.onEvent(AuthenticationFailed)
        }
        val connectionOpener = ::openTransport
        // Counts consecutive failed attempts; it feeds the retry plan below.
        var failures = 0
        while (state.get() != ConnectionState.STOPPED) {
            val hasTransport = networkWaiter.isAvailable()
            val isOpen = if (!hasTransport) {
                stateNotifier.publish(ConnectionStatus.WAITING_FOR_NETWORK)
                // Blocks until a network appears, the connection is stopped or the sleep is
                // interrupted.
                waitForNetwork(networkWaiter)
            } else {
                true
            }
            if (!isOpen) {
                connectionCloser()
                return false
            }
            // Worked plan. With 0 failures the loop connects at once. With 1 or 2 it announces and
            // waits 2000 ms. With 3 or more it toggles airplane mode and waits 2000 ms silently,
            // using attempt 0, so the next failure restarts the count at 1 and the toggle recurs
            // every third retry.
            failures = failures.coerceAtLeast(0)
            val isTiming = failures >= 3
            val backoffState = if (isTiming) {
                RetryPlan(0, 2_000L, true)
            } else {
                RetryPlan(failures, if (failures <= 0) 0L else 2_000L, false)
            }
            if (backoffState.toggleAirplaneMode) {
                DeviceAction.AirplaneModeToggle
                    .perform(vpnService, "")
            }
            val delay = backoffState.delayMillis
            val attempts = backoffState.attempt
            if (delay > 0) {
                if (attempts > 0) {
                    retryAnnouncer(delay)
                }
                // A stop during the wait ends the loop before it opens a new transport.
                if (!backoff.sleep(delay) || state.get() == ConnectionState.STOPPED) {
                    connectionCloser()
                    return false
                }
            }

            stateNotifier.publish(ConnectionStatus.CONNECTING)
            val result = connectionOpener.runCatching { invoke() }
            // Success ends the loop with the transport left open.
            val error = result.exceptionOrNull() ?: return true

            // Interruptions mean a stop, so they close the transport without being reported as
            // failures.
            if (error is InterruptedIOException || error is java.lang.InterruptedException) {
                connectionCloser()
                return false
            }

            // The error is logged, and authentication errors also reach the view model, before the
            // next retry.
            failureReporter(error)
            failures = attempts + 1
        }
        return false
    }

    // Polls until a network is available; false when stopped or the wait is interrupted.
    private fun waitForNetwork(
        waiter: NetworkWaiter
    ): Boolean {
        // Checks availability before each sleep, so an available network returns at once without
        // waiting.
        while (state.get() != ConnectionState.STOPPED) {
            if (waiter.isAvailable()) {
                return true
            }
            if (!waiter.sleep(waiter.intervalMillis)) {
                return false
            }
        }
        return false
    }

    fun openTransport() {
        val transport = Socket()
        // Any socket left from a previous attempt is closed so only one transport is held.
        socket.getAndSet(transport)?.let { previous ->
            runCatching { previous.close() }
        }
        // Connect is called without a timeout, so it may block until the OS gives up or the socket
        // is closed by stop.
        transport.connect(InetSocketAddress(config.host, config.port))
        check(connectSession())
        // Forwarding starts only for the caller that moved the state to RUNNING.
        if (markRunning()) {
            startDynamicForward()
        }
    }

    companion object {
        private const val HEX_DIGITS = "0123456789ABCDEF"

        @JvmStatic
        fun isAuthFailure(error: Throwable?): Boolean {
            if (error == null) {
                return false
            }
            val message = error.message?.lowercase(Locale.ROOT).orEmpty()
            return message.contains("auth fail") ||
                message.contains("auth cancel") ||
                message.contains("password") ||
                isAuthFailure(error.cause)
        }
    }
}
