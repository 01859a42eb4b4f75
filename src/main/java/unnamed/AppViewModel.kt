package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

// App-level screen state: the dialog asked for and the cached app config.
class AppViewModel(val preferences: PreferenceStore) {
    val dialog = MutableStateFlow<String?>(null)
    val appConfig = MutableStateFlow<String?>(null)

    fun openVpnSettingsDialog() {
        dialog.value = "vpn_settings"
    }

    fun openVoiceInputSettingsDialog() {
        dialog.value = "voice_input_settings"
    }

    fun loadCachedAppConfig() {
        appConfig.value = preferences.getString("APP_CONFIG", null)
    }
}
