package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * The app's services as the screen's actions read them: settings, view models, analytics and ads
 * from the app's DI, the tunnel service and the log output.
 */
class ScreenContainer(val app: TunnelApplication) {
    // What kind 3 tears down before the restart.
    class RestartHandler(val tunnelManager: VpnBridge, val sessionStore: PreferenceStore)

    // Syncs the config through the app's UpdateChecker; its status messages go to the screen's log.
    class ConfigSync(val checker: UpdateChecker, val presenter: MessagePresenter) {
        // Its status messages reach the screen through the presenter (TaskDispatcher kind 2).
        @Suppress("UNCHECKED_CAST")
        fun sync(resumePending: Boolean) = checker.checkForUpdates(
            TaskDispatcher(1, presenter, MessagePresenter::class.java, "show", "show(Lunnamed/StatusMessage;)V", 0, 2) as (StatusMessage) -> Unit,
            resumePending,
        )
    }

    // Requests in flight; while any is active a refresh is due.
    class RequestTracker {
        val requests = HashSet<Any>()

        fun active(): Set<Any> = requests
    }

    class Logger(val output: LogLines)

    class Connection(val stateFlow: AtomicReference<*>)

    // The tunnel's log output and connection state.
    class Services(val logger: Logger, val connection: Connection)

    // The DI's singles, shared with UpdateChecker.
    val preferences: PreferenceStore = app.koin.get()
    val configRefresher: ConfigRefresher = app.koin.get()
    val bundles: RemoteBundleRepository = app.koin.get()
    val restartHandler = RestartHandler(VpnBridge.INSTANCE, PreferenceStore(app.getSharedPreferences("session", 0)))
    val configSync = ConfigSync(app.koin.get(), MessagePresenter())
    val configViewModel = ConfigViewModel(bundles, preferences)
    val tunnelService = TunnelServiceController(configViewModel)
    val appViewModel = AppViewModel(bundles.cache)
    val messagingStarter = MessagingStarter()
    val requestTracker = configRefresher.requests
    val services = Services(Logger(LogLines.shared), Connection(VpnBridge.state))
    val analytics: Analytics.Logger by lazy { app.koin.get<Analytics.Logger>() }
    val adsManager: AdsManager by lazy { app.koin.get<AdsManager>() }
}
