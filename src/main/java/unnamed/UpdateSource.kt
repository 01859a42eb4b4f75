package unnamed

/** The sources checked for updates, by ordinal: the local cache, the config, the remote page bundle. */
enum class UpdateSource { LOCAL, CONFIG, REMOTE_BUNDLE }
