package unnamed

/** Fetches the config from the config server's ConfigService and caches it (TaskDispatcher kind 13). */
class ConfigRefresher(val settings: SettingsRepository, val cache: ContentCache) {
    val runner = RefreshRunner()

    // Refreshes in flight, the screen's RequestTracker.
    val requests = ScreenContainer.RequestTracker()

    // Runs after each refresh that succeeds (the screen loads the selection and the page again).
    @Volatile
    var onRefreshed: () -> Unit = {}

    // Refreshes in the background and reports the outcome. Not forced, an unchanged config is not
    // fetched again; forced, it always is.
    fun refresh(report: (FeedbackMessage) -> Any?, force: Boolean) {
        val request = Any()
        synchronized(requests) { requests.requests.add(request) }
        runner.execute(
            { if (force || !isUnchanged()) refreshConfig() },
            { onRefreshed(); report(FeedbackMessage("Config updated", FeedbackType.Success)) },
            { report(FeedbackMessage(it.message ?: it.toString(), FeedbackType.Error)) },
            { synchronized(requests) { requests.requests.remove(request) } },
        )
    }

    // True when the server's config hash is the hash of the cached config (ComponentFactory kind 4).
    fun isUnchanged(): Boolean {
        val cached = cache.get(ContentCache.CONFIG) ?: return false
        val channel = settings.openConfigChannel()
        try {
            return ConfigServiceGrpc.newBlockingStub(Channel(channel)).getHash(HashRequest()).hash == ComponentFactory(4).invoke(cached.toByteArray())
        } finally {
            channel.shutdownNow()
        }
    }

    // Blocking; true once the config is cached.
    fun refreshConfig(): Boolean {
        val channel = settings.openConfigChannel()
        try {
            val response = ConfigServiceGrpc.newBlockingStub(Channel(channel)).getConfig(ConfigRequest())
            cache.put(ContentCache.CONFIG, response.config)
            return true
        } finally {
            channel.shutdownNow()
        }
    }
}
