/*
 * Runs an Xray core through a libv2ray CoreController inside an Android VPN service and keeps its
 * lifecycle consistent across threads. launch starts a shared log socket server and hands the
 * config to XrayVpnService; prepareProfile stores a built profile as the state's target, and start
 * runs the core loop for the active profile, then installs a network monitor. Shared state lives
 * in stateHolder's atomic reference and changes through compare-and-set loops, so start,
 * restartCore and shutdown can race without losing updates. restartCore stops the loop, then
 * retries start on a daemon thread once a network exists, and a per-restart latch lets a newer
 * restart or shutdown cancel that wait.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.xray.config.XrayProfile
import com.xray.service.XrayVpnService

import java.io.File
import java.util.ArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import libv2ray.CoreCallbackHandler
import libv2ray.CoreController
import libv2ray.Libv2ray

object XrayVpnManager : VpnBackend {

    /**
     * Created by the first launch under the manager's lock and reused by every later launch.
     */
    var logSocketServer: LogSocketServer? = null

    /**
     * getService reads this; start and waitForNetwork return false while it is null.
     */
    val serviceRef = AtomicReference<VpnServiceHost?>(null)
    /**
     * Set while a stop thread runs, so only one stop is in flight at a time.
     */
    val stopping = AtomicBoolean(false)

    /**
     * Latch of the newest restart; counting it down ends that restart's wait for a network.
     */
    val restartLatch = AtomicReference<CountDownLatch?>(null)
    val stateHolder = XrayStateHolder()
    var networkMonitor: NetworkMonitor? = null

    val serviceKey = ServiceKey(XrayVpnService::class.java)

    /**
     * Forwards state changes into stateHolder.updateState; the other two callbacks do nothing.
     */
    val stateListener = StateRelay(
        stateHolder::updateState,
        {},
        {},
    )

    // Polls connectivity until a network is available or shouldContinue() returns false.
    fun waitForNetwork(shouldContinue: () -> Boolean): Boolean {
        // Returns false with no attached service; a host of another type fails the cast.
        val service = (getService() ?: return false) as XrayVpnService
        val connectivityManager = service.applicationContext
            .getSystemService(ConnectivityManager::class.java)
        // The sleep lambda returns false when interrupted, which ends the polling loop below.
        val waiter = ConnectivityWaiter(
            { connectivityManager?.activeNetwork != null },
            { delayMs: Long ->
                try {
                    Thread.sleep(delayMs)
                    true
                } catch (e: InterruptedException) {
                    false
                }
            },
            1000L,
        )
        // Returns true at once if already connected; otherwise each round checks shouldContinue,
        // then connectivity, then sleeps for the waiter's interval, so a restart whose latch is
        // released stops within one interval.
        if (!waiter.isConnected()) {
            do {
                if (!shouldContinue()) return false
                if (waiter.isConnected()) return true
            } while (waiter.sleep(waiter.intervalMs))
            return false
        }
        return true
    }

    /**
     * The callbacks ignore status and always return 0.
     */
    val coreController: CoreController = Libv2ray.newCoreController(
        object : CoreCallbackHandler {
            override fun startup(): Long = 0

            override fun shutdown(): Long = 0

            override fun onEmitStatus(level: Long, status: String?): Long = 0
        }
    )

    val logServer by lazy { StatusPublisher() }

    fun getService(): VpnServiceHost? = serviceRef.get()

    fun getAppName(): String {
        // Falls back to the built-in text when the key is missing from the table
        val entry = LocalizedStrings.entries["LBL_APP_NAME"]
            ?: LocalizedString("LBL_APP_NAME", "Example Connect", null)
        val type = String::class
        // type is always String, so the first branch is taken.
        return when (type) {
            String::class -> entry.text as String
            CharSequence::class -> entry.text as String
            else -> throw IllegalArgumentException("Type ${String::class} not supported")
        }
    }

    fun startDaemonThread(
        name: String,
        run: (Thread) -> Unit,
        pre: (Thread) -> Unit,
        post: (Thread) -> Unit,
    ) {
        // The body runs post and then pre in a finally, so pre still runs if post throws; run
        // receives the thread before it starts.
        val thread = Thread({
            val current = Thread.currentThread()
            try {
                post(current)
            } finally {
                pre(current)
            }
        }, name)
        thread.isDaemon = true
        run(thread)
        thread.start()
    }

    fun prepareProfile(service: XrayVpnService, config: VpnConfig): Boolean {
        // A malformed uuid throws InvalidConfigException instead of returning false.
        val uuid = nullIfBlank(config.uuid)
        if (uuid != null && !XrayProfile.UUID_PATTERN.matches(uuid)) {
            throw InvalidConfigException("Invalid uuid")
        }
        val profile = XrayProfile(
            orDefault(config.name, "name"),
            config.address,
            orDefault(config.coreType, "xray"),
            uuid,
            nullIfBlank(config.security),
        )

        // Returns false if either the server config or the runtime config cannot be built.
        val serverConfig = profile.parseServerConfig()
        if (serverConfig == null) return false

        val runtimeConfig = profile.buildRuntimeConfig(service, serverConfig)
        if (runtimeConfig == null) return false

        val prepared = PreparedProfile(profile, serverConfig, runtimeConfig)
        // Only target is set; current keeps whatever profile is running.
        stateHolder.state.updateAndGet { it.copy(target = prepared) }
        return true
    }

    fun stopLoop(onStopped: () -> Unit) {
        // When the core is not running, onStopped runs at once on the caller's thread.
        if (!coreController.isRunning) return onStopped()
        // A second call during an ongoing stop returns without running its own callback.
        if (!stopping.compareAndSet(false, true)) return
        val onLoopStopped = {
            stopping.set(false)
            onStopped()
        }
        startThread("Xray-StopLoop", false) {
            // A failing stopLoop is swallowed so the stopping flag is still cleared.
            runCatching { coreController.stopLoop() }
            onLoopStopped()
        }
    }

    fun postNotification(state: String) {
        val notifier = logServer
        val label = describeState(stateHolder.state.get().connectionState)
        val current = stateHolder.state.get().connectionState
        postToMain(StatusUpdateTask(notifier, state, label, current))
    }

    override fun launch(
        context: Context,
        config: VpnConfig,
        endpoints: List<String>,
    ) {
        val logger = CoreLogger()
        // The lock ensures concurrent launches create one server, and the started flag starts its
        // serve thread only once.
        synchronized(this@XrayVpnManager) {
            val server = logSocketServer
            if (server == null) {
                val newServer = LogSocketServer(
                    File(context.filesDir, "log.sock").absolutePath,
                    logger,
                ).also { logSocketServer = it }

                if (newServer.started.compareAndSet(false, true)) {
                    newServer.thread = Thread({ newServer.serve() }, "SocketServer").apply { start() }
                }
            }
            // A later launch's logger takes over the socket.
            server?.logger = logger
        }

        // Routes core state changes, resource lookups and log lines to this manager, the context
        // and the new logger.
        CoreHooks.install(
            stateHolder::updateState,
            { resId: Int -> context.getString(resId) },
            logger::log,
        )
        logger.info(Libv2ray.checkVersionX())
        val appContext = context.applicationContext
        val intent = Intent(appContext, XrayVpnService::class.java).apply {
            putExtra("vpn_config", config)
        }
        // The endpoint list extra is only added when non-empty.
        if (endpoints.isNotEmpty()) {
            intent.putExtra("vpn_endpoints", ArrayList(endpoints))
        }
        startServiceCompat(context, intent)
    }

    fun restartCore() {
        // Does nothing without an active profile.
        val state = stateHolder.activeProfile() ?: return

        // Interrupting the previous restart thread and releasing its latch cancels that restart
        // before this one begins.
        stateHolder.restartThread.getAndSet(null)?.interrupt()
        val latch = CountDownLatch(1)
        restartLatch.getAndSet(latch)?.countDown()

        // current is cleared and target kept, so start picks the same profile back up.
        stateHolder.state.updateAndGet { it.copy(current = null, target = state, restarting = true) }
        stateListener.attach(CoreHooks)
        postNotification(state.profile.name)
        clearSession()
        // The restart thread starts once the stop has finished, so its start() finds the core stopped.
        stopLoop {
            startDaemonThread(
                "Xray-Restart",
                run = stateHolder::replaceRestartThread,
                pre = stateHolder::clearRestartThread,
                // A newer restart or a shutdown releases the latch and cancels this one
                post = { if (waitForNetwork { latch.count > 0L }) start() },
            )
        }
    }

    fun start(): Boolean {
        // Returns false with no service, with the core already running, or without an active
        // profile.
        val service = (getService() ?: return false) as XrayVpnService
        if (coreController.isRunning) return false
        val state = stateHolder.activeProfile() ?: return false

        stopping.set(false)
        coreController.setDomainName(state.serverConfig.domainAndPort)
        // Both a thrown exception and a loop that is not running afterwards count as failure.
        val success = runCatching { coreController.startLoop(state.runtimeConfig) }
        val error =
            if (success.isSuccess && coreController.isRunning) {
                null
            } else {
                // current is only cleared if no other profile became active while the core was
                // starting.
                if (stateHolder.activeProfile() === state) {
                    stateHolder.state.updateAndGet { it.copy(current = null) }
                }
                success.exceptionOrNull()?.message
            }
        // Shows the localized error text built from the failure message, which may be null.
        if (!coreController.isRunning) {
            val args = arrayOf<Any?>(error)
            var entry = LocalizedStrings.entries["LBL_ERROR"]
                ?: LocalizedString("LBL_ERROR", "Erro: %s", null)
            if (args.isNotEmpty()) {
                entry = entry.format(*args)
            }
            val type = String::class
            val text = when (type) {
                String::class -> entry.text as String
                CharSequence::class -> entry.text as String
                else -> throw IllegalArgumentException("Type ${String::class} not supported")
            }
            service.messages.show(text)
            return false
        }
        val stateRef = stateHolder.state
        // Retries when another thread changed the state between get and compareAndSet.
        while (true) {
            val current = stateRef.get()
            // The profile was replaced or dropped while the core was starting
            if (current.current !== state && current.target !== state) {
                stopLoop {}
                return false
            }
            val running = current.copy(
                current = state,
                target = state,
                restarting = false,
                stopRequested = false,
            )
            if (stateRef.compareAndSet(current, running)) break
        }
        // Same lock as clearSession, which is reentrant here; the old network monitor is cancelled
        // before the new one starts.
        synchronized(this) {
            clearSession()
            networkMonitor = NetworkMonitor(
                stateHolder::currentState,
                { network -> service.setUnderlyingNetworks(network?.let { arrayOf(it) }) },
                ::restartCore,
            )
            networkMonitor?.start(service)
        }
        stateListener.attach(CoreHooks)
        postNotification(state.profile.name)
        return true
    }

    fun shutdown() {
        // Interrupting both threads and releasing the latch stops any pending restart from calling
        // start.
        val monitorThread = stateHolder.monitorThread
        val stateRef = stateHolder.state
        monitorThread.getAndSet(null)?.interrupt()
        stateHolder.restartThread.getAndSet(null)?.interrupt()
        restartLatch.getAndSet(null)?.countDown()
        while (true) {
            val state = stateRef.get()
            val idle = state.current == null && state.target == null
            // Stops looping if another shutdown is already in progress or nothing is connected;
            // the loop is then still stopped below.
            if (state.stopRequested) break
            if (idle && state.connectionState == VpnConnectionState.Disconnected) break
            val shutdown = state.copy(
                current = null,
                target = null,
                restarting = false,
                stopRequested = true,
            )
            // Only the thread that wins the compare-and-set emits the stopping and stopped events
            // and clears the session; stopRequested is reset afterwards so a later shutdown can
            // run again.
            if (stateRef.compareAndSet(state, shutdown)) {
                stateListener.emit(stoppingEvent)
                stopLoop {}
                postToMain(StatusActiveTask(logServer, false))
                clearSession()
                stateListener.emit(stoppedEvent)
                stateRef.updateAndGet { it.copy(stopRequested = false) }
                return
            }
        }
        stopLoop {}
    }

    /**
     * Holds the same object lock as launch's block and start's monitor setup, so a monitor is
     * never cancelled while it is being replaced.
     */
    @Synchronized
    fun clearSession() {
        val monitor = networkMonitor ?: return
        monitor.subscription?.cancel()
        monitor.subscription = null
        networkMonitor = null
    }
}
