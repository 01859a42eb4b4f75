package unnamed

import com.dtunnel.presentation.ui.MainActivity

/**
 * What the screen's actions (ActionDispatcher) work on. The permission launchers and the VPN
 * controller are built on first use by ActionDispatcher kinds 17 and 11.
 */
class ScreenHost(
    val activity: MainActivity,
    val container: ScreenContainer,
    val adHolder: AdHolder,
    val feedback: FeedbackController,
    val configRefresher: ConfigRefresher,
    val settingsNavigator: SettingsNavigator,
    val uiActions: UiActions,
) {
    val permissionLaunchers: Lazy<Any?> = lazy { ActionDispatcher(this, 17).execute() }
    val vpnController: Lazy<Any?> = lazy { ActionDispatcher(this, 11).execute() }
}
