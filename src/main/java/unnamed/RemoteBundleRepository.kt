package unnamed

/**
 * Fetches the page bundle from the config server's AppConfigService and caches it with the app
 * config (TaskDispatcher kind 14); bundle is the cached bundle as last loaded, which the main screen shows.
 */
class RemoteBundleRepository(val settings: SettingsRepository, val cache: ContentCache) {
    val runner = RefreshRunner()

    @Volatile
    var bundle: String? = null

    // Blocking; true once the bundle is cached and loaded.
    fun refreshRemoteConfig(): Boolean {
        val channel = settings.openConfigChannel()
        try {
            val response = AppConfigServiceGrpc.newBlockingStub(Channel(channel)).getAppConfig(AppConfigRequest())
            cache.put(ContentCache.BUNDLE, response.bundle)
            cache.put(ContentCache.APP_CONFIG, response.appConfig ?: "{}")
            loadCachedBundle()
            return true
        } finally {
            channel.shutdownNow()
        }
    }

    fun loadCachedBundle() {
        bundle = cache.get(ContentCache.BUNDLE)
    }
}
