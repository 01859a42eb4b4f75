package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

// App-level screen state: the dialog asked for (the screen shows it) and the cached app config.
class AppViewModel(val cache: ContentCache) {
    val dialog = MainViewModel.Events<String>()
    val appConfig = MutableStateFlow<String?>(null)

    fun openVpnSettingsDialog() {
        dialog.publish("vpn_settings")
    }

    fun openVoiceInputSettingsDialog() {
        dialog.publish("voice_input_settings")
    }

    // The app config that GetAppConfig answered, cached with the bundle.
    fun loadCachedAppConfig() {
        appConfig.value = cache.get(ContentCache.APP_CONFIG)
    }
}
