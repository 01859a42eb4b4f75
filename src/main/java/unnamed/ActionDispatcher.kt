/*
 * Carries out one of many screen actions against a single ScreenHost, chosen by the integer kind
 * given at construction. Side-effect actions return Unit, query actions return a Boolean and
 * factory actions return a built object. Among them are showing feedback, opening settings,
 * starting, stopping or restarting the tunnel, permission requests, analytics and work scheduling.
 * Kinds 11, 17, 18 and 19 build composite objects whose callbacks are further ActionDispatcher
 * instances or bound references on the same host. The kind numbers used in those constructor calls
 * must therefore stay in step with the branches of execute.
 */
package unnamed

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.Build
import android.os.Bundle

import com.dtunnel.framework.sync.FcmTokenReconciliationWorker
import com.dtunnel.presentation.ui.MainActivity

import java.util.Collections
import java.util.LinkedHashSet
import kotlin.reflect.KClass
import kotlin.system.exitProcess

/**
 * Thunk whose behaviour is fixed by kind. The same host is shared by every dispatcher this class
 * creates, so all of them act on one screen's state.
 */
class ActionDispatcher(
    val host: ScreenHost,
    val kind: Int,
) : Thunk {
    /**
     * Kinds 0 to 22 have explicit branches. Any other value, including negatives, falls into the
     * final else branch.
     */
    override fun execute(): Any? =
        when (kind) {
            0 -> {
                // The nullable cast succeeds when overlay is null, but throws ClassCastException
                // if the overlay is some other type.
                val adMob = host.adHolder.overlay as AdOverlay?
                if (adMob == null) 
                    // No overlay means no window token. Otherwise the banner view's token is
                    // preferred, and the root view's token is used when the banner or its view is
                    // missing.
                    null 
                else
                    adMob.banner?.view?.windowToken ?: adMob.rootView.windowToken
            }
            
            // Looks up the localized denial text and falls back to a built-in default entry when
            // the key is absent.
            1 -> {
                // Notification permission denied
                val entry = LocalizedStrings.entries["LBL_NOTIFICATION_PERMISSION_DENIED"]
                    ?: LocalizedString("LBL_NOTIFICATION_PERMISSION_DENIED", "Permissao de notificacao negada", null)
                // Because type is always String::class, the first branch below is taken and
                // entry.text is cast to String.
                val type: KClass<*> = String::class
                val text: String = when (type) {
                    String::class -> entry.text as String
                    CharSequence::class -> entry.text as String
                    else -> throw IllegalStateException("Type ${String::class} not supported")
                }
                // Shows the text as Error-type feedback.
                host.feedback.show(FeedbackMessage(text, FeedbackType.Error))
                Unit
            }
            
            2 -> {
                // Opens the voice interaction settings
                SettingsPage.open(SettingsPage.VoiceInteraction, host.activity); Unit
            }
            
            // Force restart. The tunnel service is stopped first, then the local function tears
            // down state and relaunches the app.
            3 -> {
                val restartHandler = host.container.restartHandler
                val context = host.activity
                val appCtx = context.applicationContext
                TunnelServiceController.stop(appCtx)
                // The order matters. The tunnel stop is queued, notifications are cleared and the
                // session store is emptied, then the new activity is started, and only after that
                // is the process killed.
                fun stopTunnelForceAndRestart() {
                    BackgroundExecutor.execute(StopTunnelTask(restartHandler.tunnelManager, false))
                    (appCtx.getSystemService(NotificationManager::class.java))
                        ?.cancelAll()
                    restartHandler.sessionStore.clear()
                    
                    // Clear task and restart
                    val intent = Intent(appCtx.applicationContext, MainActivity::class.java).apply {
                        // NEW_TASK is required because the activity is started from the
                        // application context, not an activity. CLEAR_TASK removes the existing
                        // task's activities so MainActivity becomes the only one.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
                    appCtx.startActivity(intent)
                    // Ends the process right after the launch request, so the relaunched
                    // MainActivity comes up without this process's in-memory state.
                    exitProcess(0)
                }
                stopTunnelForceAndRestart(); Unit
            }
            
            4 -> { // Voice input settings
                (host.permissionLaunchers.value as PermissionLaunchers).settingsLauncher.launch(
                    Intent("android.settings.VOICE_INPUT_SETTINGS")
                )
                Unit
            }
            
            // Kind 5 triggers a config sync with the flag false.
            5 -> {
                host.container.configSync.sync(false); Unit
            }
            
            // Kind 6 refreshes config and routes any message to the feedback controller's show
            // method through a bound reference. Kind 21 makes the same call with the flag true.
            6 -> {
                host.configRefresher.refresh(
                    BoundReference1(1, host.feedback, FeedbackController::class.java, "show", "show(Lcom/dtunnel/presentation/viewmodel/FeedbackMessage;)V", 0, 15),
                    false,
                )
                Unit
            }
            
            7 -> { // Asks for VPN permission if needed, else starts the tunnel
                val controller = host.vpnController.value as VpnController
                // VpnService.prepare returns a consent Intent when the user has not yet approved
                // this app as a VPN, and null when approval already exists.
                val intent = VpnService.prepare(controller.context)
                if (intent != null) {
                    // Consent is missing, so the intent goes to the permission request callback
                    // instead of starting the tunnel.
                    controller.vpnPermissionRequest.execute(intent)
                } else {
                    controller.startTunnel()
                }
                Unit
            }
            
            // Kind 8 stops the tunnel, then hides the keyboard, in that order.
            8 -> {
                val controller = host.vpnController.value as VpnController
                run { controller.stopTunnel(); controller.hideKeyboard.execute() }
                Unit
            }
            
            9 -> { // POST_NOTIFICATIONS still has to be requested
                val permission = "android.permission.POST_NOTIFICATIONS"
                // True only on API 33 and above when the permission is not granted. Below 33,
                // POST_NOTIFICATIONS is never requested.
                !((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) || (
                    ContextCompat.checkSelfPermission(host.uiActions.context, permission) == PackageManager.PERMISSION_GRANTED
                ))
            }
            
            // Requests POST_NOTIFICATIONS through the launcher object's permission launcher.
            10 -> { // POST_NOTIFICATIONS launch
                (host.permissionLaunchers.value as PermissionLaunchers)
                    .permissionLauncher.launch(
                        "android.permission.POST_NOTIFICATIONS"
                    )
                Unit
            }
            
            11 -> {
                createVpnController(host)
            }
            
            // Kind 12 is the query half of a flag pair with kind 13. It reads false until kind 13
            // has stored true.
            12 -> {
                host.container.preferences.getBoolean("MESSAGING_INITIALIZED", false)
            }
            
            13 -> {
                host.container.preferences.putBoolean("MESSAGING_INITIALIZED", true); Unit
            }
            
            14 -> {
                host.container.tunnelService.start(host.activity); Unit
            }
            
            15 -> {
                TunnelServiceController.stop(host.activity); Unit
            }
            
            // Logs a "config_click" analytics event. The bundle carries the selected config's
            // name, id and mode. With no selection the event is still logged with an empty bundle.
            16 -> {
                val container = host.container
                val config = container.configViewModel.selectedConfig.value
                val bundle = Bundle()
                if (config != null) {
                    bundle.putString("config_name", config.name)
                    bundle.putLong("config_id", config.id)
                    bundle.putString("config_mode", config.mode)
                }
                val service = container.analytics.firebaseAnalytics.service
                service.execute(LogEventTask(service, null, "config_click", bundle, false))
                Unit
            }
            
            // Kind 17 builds the launchers. VPN consent goes to ArgActionDispatcher kind 2, denial
            // goes to kind 1 (the error feedback) and the last callback goes to kind 2 (voice
            // interaction settings).
            17 -> {
                val context = host.activity
                val onVpnConsent = ArgActionDispatcher(host, 2)
                PermissionLaunchers(
                    context,
                    onVpnConsent,
                    ActionDispatcher(host, 1), // onDenied
                    ActionDispatcher(host, 2),
                )
            }
            
            // Kind 18 passes arguments positionally, so their order must match the
            // MainScreenActions constructor. The two uncommented dispatchers are kinds 5 (config
            // sync) and 6 (config refresh).
            18 -> {
                MainScreenActions(
                    ActionDispatcher(host, 3), // onRestart
                    BoundReference0(0, host.settingsNavigator, SettingsNavigator::class.java, "openVpnSettings", "openVpnSettings()V", 0, 10), // onOpenVpnSettings
                    ActionDispatcher(host, 4), // onOpenVoiceInputSettings
                    BoundReference0(0, host.settingsNavigator, SettingsNavigator::class.java, "requestIgnoreBatteryOptimizations", "requestIgnoreBatteryOptimizations()V", 0, 11), // onIgnoreBatteryOptimizations
                    BoundReference0(0, host.settingsNavigator, SettingsNavigator::class.java, "openApnSettings", "openApnSettings()V", 0, 12), // onOpenApnSettings
                    BoundReference0(0, host.settingsNavigator, SettingsNavigator::class.java, "openNetworkSettings", "openNetworkSettings()V", 0, 13), // onOpenNetworkSettings
                    BoundReference0(0, host.settingsNavigator, SettingsNavigator::class.java, "openRadioInfo", "openRadioInfo()V", 0, 14), // onOpenRadioInfo
                    BoundReference1(1, host.settingsNavigator, SettingsNavigator::class.java, "openWebView", "openWebView(Ljava/lang/String;)V", 0, 16), // onOpenWebView
                    BoundReference0(0, host.container.configViewModel, ConfigViewModel::class.java, "loadCachedBundle", "loadCachedBundle()V", 0, 15), // onLoadCachedBundle
                    BoundReference0(0, host.container.configViewModel, ConfigViewModel::class.java, "loadSelectedConfig", "loadSelectedConfig()V", 0, 5), // onLoadSelectedConfig
                    BoundReference0(0, host.container.appViewModel, AppViewModel::class.java, "loadCachedAppConfig", "loadCachedAppConfig()V", 0, 6), // onLoadCachedAppConfig
                    ActionDispatcher(host, 5),
                    ActionDispatcher(host, 6),
                    ActionDispatcher(host, 7), // onRequestVpnStart
                    ActionDispatcher(host, 8), // onRequestVpnStop
                    BoundReference0(0, host.uiActions, UiActions::class.java, "showAdsInterstitial", "showAdsInterstitial()V", 0, 7), // onShowAd
                    BoundReference0(0, host.uiActions, UiActions::class.java, "openConfiguredPage", "openConfiguredPage()V", 0, 8), // onOpenConfiguredPage
                    BoundReference0(0, host.container.appViewModel, AppViewModel::class.java, "openVoiceInputSettingsDialog", "openVoiceInputSettingsDialog()V", 0, 9) // onOpenVoiceInputSettingsDialog
                )
            }
            
            // Kind 19 wires the notification-permission query and request (9, 10), the stored
            // messaging flag (12, 13) and the messaging starter.
            19 -> {
                MessagingSetup(
                    ActionDispatcher(host, 9), // needsPostNotificationPermission()
                    ActionDispatcher(host, 10), // onRequestPostNotifications
                    ActionDispatcher(host, 12), // isFirebaseMessagingInitialized
                    BoundReference0(0, host.container.messagingStarter, MessagingStarter::class.java, "start", "start()V", 0, 22),
                    ActionDispatcher(host, 13) // onFirebaseMessagingInitialized
                )
            }
            
            // Kind 20 returns false only when no tracked requests are active and the last refresh
            // was under five minutes ago. For example, with nothing active and the last refresh at
            // now − 120000, the gap 120000 < 300000 gives false. A missing value (0) or a stored
            // time later than now gives true.
            20 -> { // shouldRefresh
                val tracker = host.container.requestTracker
                // The active list is read while holding the tracker's lock.
                val empty = synchronized(tracker) { tracker.active().isEmpty() }
                var refresh = true
                if (empty) {
                    val lastRefresh = host.container.preferences.getLong("LAST_REFRESH_TIME", 0L)
                    val now = System.currentTimeMillis()
                    // Last refresh less than five minutes ago
                    if (lastRefresh <= now && now - lastRefresh < 300_000L) {
                        refresh = false
                    }
                }
                refresh
            }
            
            21 -> {
                host.configRefresher.refresh(
                    BoundReference1(1, host.feedback, FeedbackController::class.java, "show", "show(Lcom/dtunnel/presentation/viewmodel/FeedbackMessage;)V", 0, 25),
                    true,
                )
                Unit
            }
            
            22 -> {
                // FcmTokenReconciliationWorker registration, repeated every seven days
                val activity = host.activity
                val builder = WorkRequest.Builder(FcmTokenReconciliationWorker::class.java, 1)
                val spec = builder.workSpec
                // 604800000 ms is seven days.
                spec.intervalDuration = 604800000L
                // The flex window is clamped between 300000 ms and the interval. Seven days is
                // already inside that range, so flex equals the whole interval.
                spec.flexDuration = 604800000L.coerceIn(300000L, 604800000L)
                builder.tags.add("FcmTokenReconciliationV2")
                val constraints = Constraints(NetworkRequestCompat(null), 2, false, false, false, false, -1L, -1L, LinkedHashSet<Any>().toSet())
                builder.workSpec.constraints = constraints
                val request = builder.build()
                val workManager = WorkManagerImpl.getInstance(activity)
                // Enqueued as unique work under the same name as the tag, so repeated calls all
                // target the one named work entry.
                WorkContinuationImpl(workManager, "FcmTokenReconciliationV2", 2, Collections.singletonList(request), 0).enqueue()
                Unit
            }
            
            else -> {
                // Ads SDK initialized
                val container = host.container
                // Writes an HTML-formatted success line to the service logger's output.
                container.services.logger.output.append("<font color=\"#00FF7F\"><b>ADS Sdk initialized</b></font>")
                val adMob = host.adHolder.overlay as AdOverlay?
                if (adMob?.banner?.ad != null) {
                    container.adsManager
                }
                Unit
            }
        }

    /**
     * The activity fills two constructor slots. The connection state flow feeds the controller,
     * and kinds 14, 15 and 16 supply the service start, service stop and config-click analytics
     * callbacks among the others.
     */
    private fun createVpnController(host: ScreenHost): VpnController =
        VpnController(
            host.activity,
            host.activity,
            host.container.services.connection.stateFlow,
            ArgActionDispatcher(host, 0),
            BoundReference0(0, host.container.appViewModel, AppViewModel::class.java, "openVpnSettingsDialog", "openVpnSettingsDialog()V", 0, 23),
            ActionDispatcher(host, 14),
            ActionDispatcher(host, 15),
            BoundReference0(0, host.uiActions, UiActions::class.java, "hideKeyboard", "hideKeyboard()V", 0, 24),
            BoundReference1(1, host.uiActions, UiActions::class.java, "handleFailure", "handleFailure(Ljava/lang/Throwable;)V", 0, 27),
            ActionDispatcher(host, 16),
        )
}
