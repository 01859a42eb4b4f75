package unnamed

/** Fetches the config from the config server's ConfigService and caches it (TaskDispatcher kind 13). */
class ConfigRefresher(val settings: SettingsRepository, val cache: ContentCache) {
    val runner = RefreshRunner()

    // Refreshes in the background and reports the outcome; each refresh fetches, forced or not.
    fun refresh(report: (FeedbackMessage) -> Any?, force: Boolean) = runner.execute(
        { refreshConfig() },
        { report(FeedbackMessage("Config updated", FeedbackType.Success)) },
        { report(FeedbackMessage(it.message ?: it.toString(), FeedbackType.Error)) },
        { },
    )

    // Blocking; true once the config is cached.
    fun refreshConfig(): Boolean {
        val channel = settings.openConfigChannel()
        try {
            val response = ConfigServiceGrpc.newBlockingStub(Channel2(channel)).getConfig(ConfigRequest())
            cache.put(ContentCache.CONFIG, response.config)
            return true
        } finally {
            channel.shutdownNow()
        }
    }
}
