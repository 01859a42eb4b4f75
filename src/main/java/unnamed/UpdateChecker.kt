/*
 * Starts a content update across a set of update sources and tracks progress through a shared
 * UpdateProgress. The constructor binds dispatcher references to the view model, the config
 * refresher and the remote bundle repository. checkForUpdates chooses and saves the sources, tells
 * the view model how many steps to expect, and posts a searching message. It then starts each
 * source with a SourceUpdateCallback that shares the one tracker, whose finish action is
 * dispatcher kind 15.
 */
package unnamed

// Looks up a localized string, falling back to the given default text.
private inline fun <reified T> localized(key: String, fallback: String): T {
    // Unknown keys fall back to the given text, and the only types accepted are String and
    // CharSequence.
    val entry = LocalizedStrings.entries[key] ?: LocalizedString(key, fallback, null)
    return when (T::class) {
        String::class -> entry.text as T
        CharSequence::class -> entry.text as T
        else -> throw IllegalArgumentException("Type ${T::class} not supported")
    }
}

class UpdateChecker(
    val preferences: PreferenceStore,
    val settings: SettingsRepository,
    val catalog: CatalogLoader,
    mainViewModel: MainViewModel,
    configRefresher: ConfigRefresher,
    remoteBundleRepository: RemoteBundleRepository,
    val cache: ContentCache,
    val canCheckForUpdates: () -> Boolean,
    val onUpdateFinished: () -> Unit,
    val onRefreshSucceeded: () -> Unit,
    val sources: UpdateSourceStore
) {
    var lastMessage: String? = null

    /**
     * Each trailing number selects a dispatcher branch: for example, 12 restarts the
     * content-update counter and 13 and 14 run refreshes.
     */
    val updateNetworkInfo = BiTaskDispatcher(
        2, mainViewModel, MainViewModel::class.java, "updateNetworkInfo",
        "updateNetworkInfo(Ljava/lang/String;Ljava/lang/String;)V", 0, 2
    )

    val beginContentUpdate = TaskDispatcher(
        1, mainViewModel, MainViewModel::class.java, "beginContentUpdate", "beginContentUpdate(I)V", 0, 12
    )

    val completeContentUpdateStep = NoArgFunctionRef(
        0, mainViewModel, MainViewModel::class.java, "completeContentUpdateStep", "completeContentUpdateStep()V", 0, 8
    )

    val refreshConfig = TaskDispatcher(
        1, configRefresher, ConfigRefresher::class.java, "refreshConfigWithResult",
        "refreshConfigWithResult(Lkotlin/jvm/functions/Function1;)V", 0, 13
    )

    val refreshRemoteConfig = TaskDispatcher(
        1, remoteBundleRepository, RemoteBundleRepository::class.java, "refreshConfigWithResult",
        "refreshConfigWithResult(Lkotlin/jvm/functions/Function1;)V", 0, 14
    )

    val loadCachedBundle = NoArgFunctionRef(
        0, remoteBundleRepository, RemoteBundleRepository::class.java, "loadCachedBundle", "loadCachedBundle()V", 0, 9
    )

    fun checkForUpdates(callback: (StatusMessage) -> Unit, resumePending: Boolean): Unit {
        // When checks are not allowed, the method returns without a message and without any
        // progress.
        if (!canCheckForUpdates()) return

        // Reuse the stored pending sources when asked to, otherwise check every source.
        val set = synchronized(sources) {
            val stored = sources.pending()
            // Stored sources are reused only when resumePending is true and the store is not
            // empty; otherwise every UpdateSource value is chosen.
            val pending = if (resumePending && stored.isNotEmpty()) stored else null
            val chosen = pending ?: UpdateSource.values().toSet()
            // Reading and saving happen under the store's lock so concurrent calls cannot
            // interleave between them. The set's size then starts the counter, so three sources
            // start a count of 3.
            sources.save(chosen)
            chosen
        }.also { beginContentUpdate(it.size) }

        callback(
            StatusMessage(
                localized<String>("LBL_SEARCHING_FOR_UPDATES", "Procurando atualizacoes"),
                MessageLevel.Success
            )
        )

        val size = set.size

        val step = completeContentUpdateStep
        // Dispatcher kind 15, bound to this checker, stores the refresh time on success and then
        // finishes the update.
        val finish = TaskDispatcher(1, this, UpdateChecker::class.java, "finishUpdate", "finishUpdate(Z)V", 0, 15)
        val progress = UpdateProgress()
        progress.pending = size
        progress.onStep = step
        progress.onFinished = finish
        // The tracker is fully set up before any source starts, because each source's callback
        // reports into it.
        progress.active = true

        val iterator = set.iterator()
        while (iterator.hasNext()) {
            val source = iterator.next()
            val sourceCallback = SourceUpdateCallback(this, source, progress, 2)
            // Ordinal 0 uses a callback object bound to this checker and the status callback, 1
            // uses the local config refresh and 2 the remote one. Any other ordinal throws, and
            // runCatching below catches that.
            val handler: (Any?) -> Any? = when (source.ordinal) {
                0 -> RefreshCallbacks(12, this, callback)
                1 -> refreshConfig
                2 -> refreshRemoteConfig
                else -> throw NoWhenBranchMatchedException()
            }
            // If starting a source throws, its callback is called with false, so that source
            // reports a failure and the loop goes on to the remaining sources.
            if (runCatching { handler(sourceCallback) }.exceptionOrNull() != null) {
                sourceCallback(false)
            }
        }
    }
}
