package unnamed

/** The config refresher's background work: refreshes the config, giving whether it succeeded. */
class ConfigRefreshTask(val kind: Int, val refresher: ConfigRefresher) : () -> Any? {
    override fun invoke(): Any? = refresher.refreshConfig()
}
