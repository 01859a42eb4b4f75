package unnamed

/**
 * The screen's activity-result launchers: VPN consent (answer to onVpnConsent), a runtime
 * permission (a refusal runs onDenied) and a settings page (its return runs onSettingsClosed).
 */
class PermissionLaunchers(
    host: LauncherHost,
    onVpnConsent: ArgActionDispatcher,
    onDenied: Thunk,
    onSettingsClosed: Thunk,
) {
    val vpnLauncher: Launcher = host.register(LaunchContract(0), LaunchCallback(0, onVpnConsent))
    val permissionLauncher: Launcher = host.register(LaunchContract(3), LaunchCallback(1, onDenied))
    val settingsLauncher: Launcher = host.register(LaunchContract(0), LaunchCallback(2, onSettingsClosed))
}
