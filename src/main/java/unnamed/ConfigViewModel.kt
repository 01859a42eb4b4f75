package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

// Holds the config selected on the screen; the selection's id is kept in the app's preferences.
class ConfigViewModel(val bundles: RemoteBundleRepository, val preferences: PreferenceStore) {
    val selectedConfig = MutableStateFlow<TunnelConfig?>(null)

    fun loadCachedBundle() = bundles.loadCachedBundle()

    // The cached tunnel configs; none while no config is cached.
    fun configs(): List<TunnelConfig> = bundles.cache.get(ContentCache.CONFIG)?.let { TunnelConfig.parseAll(it) } ?: emptyList()

    // Selects the config of the stored id: the first one when none is stored or the id is gone, null
    // when no config is cached.
    fun loadSelectedConfig() {
        val configs = configs()
        val id = preferences.getLong(SELECTED_CONFIG, -1L)
        selectedConfig.value = configs.firstOrNull { it.id == id } ?: configs.firstOrNull()
    }

    // Stores the page's choice and loads it.
    fun select(id: Long) {
        preferences.putLong(SELECTED_CONFIG, id)
        loadSelectedConfig()
    }

    companion object {
        const val SELECTED_CONFIG = "SELECTED_CONFIG"
    }
}
