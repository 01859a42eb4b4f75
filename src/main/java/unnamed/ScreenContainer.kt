package unnamed

import java.io.File
import java.util.concurrent.atomic.AtomicReference

/**
 * The app's services as the screen's actions read them: settings, view models, analytics and ads
 * from the app's DI, the tunnel service and the log output.
 */
class ScreenContainer(val app: TunnelApplication) {
    // What kind 3 tears down before the restart.
    class RestartHandler(val tunnelManager: VpnBridge, val sessionStore: PreferenceStore)

    // Syncs the config without reporting to the screen.
    class ConfigSync(val refresher: ConfigRefresher) {
        fun sync(force: Boolean) = refresher.refresh({ }, force)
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

    val preferences = PreferenceStore(app.getSharedPreferences("app", 0))
    val settings = SettingsRepository(preferences)
    val cache = ContentCache(File(app.filesDir, "content"))
    val configRefresher = ConfigRefresher(settings, cache)
    val bundles = RemoteBundleRepository(settings, cache)
    val restartHandler = RestartHandler(VpnBridge.INSTANCE, PreferenceStore(app.getSharedPreferences("session", 0)))
    val configSync = ConfigSync(configRefresher)
    val configViewModel = ConfigViewModel(bundles)
    val tunnelService = TunnelServiceController(configViewModel)
    val appViewModel = AppViewModel(preferences)
    val messagingStarter = MessagingStarter()
    val requestTracker = RequestTracker()
    val services = Services(Logger(LogLines.shared), Connection(VpnBridge.state))
    val analytics: Analytics.Logger by lazy { app.koin.get<Analytics.Logger>() }
    val adsManager: AdsManager by lazy { app.koin.get<AdsManager>() }
}
