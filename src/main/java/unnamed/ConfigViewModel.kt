package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

// Holds the config selected on the screen.
class ConfigViewModel(val bundles: RemoteBundleRepository) {
    val selectedConfig = MutableStateFlow<TunnelConfig?>(null)

    fun loadCachedBundle() = bundles.loadCachedBundle()

    // Re-publishes the current selection so its observers read it again.
    fun loadSelectedConfig() {
        selectedConfig.value = selectedConfig.value
    }
}
