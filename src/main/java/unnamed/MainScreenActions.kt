package unnamed

// The screen's actions, each a thunk the page's controls call (built by ActionDispatcher kind 18).
class MainScreenActions(
    val onRestart: Thunk,
    val onOpenVpnSettings: Thunk,
    val onOpenVoiceInputSettings: Thunk,
    val onIgnoreBatteryOptimizations: Thunk,
    val onOpenApnSettings: Thunk,
    val onOpenNetworkSettings: Thunk,
    val onOpenRadioInfo: Thunk,
    val onOpenWebView: (Any?) -> Any?,
    val onLoadCachedBundle: Thunk,
    val onLoadSelectedConfig: Thunk,
    val onLoadCachedAppConfig: Thunk,
    val onSyncConfig: Thunk,
    val onRefreshConfig: Thunk,
    val onRequestVpnStart: Thunk,
    val onRequestVpnStop: Thunk,
    val onShowAd: Thunk,
    val onOpenConfiguredPage: Thunk,
    val onOpenVoiceInputSettingsDialog: Thunk,
)
