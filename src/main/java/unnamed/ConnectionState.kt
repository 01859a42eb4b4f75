package unnamed

/** Lifecycle of one SshConnection; only AUTHENTICATING may become RUNNING. */
enum class ConnectionState { CREATED, AUTHENTICATING, RUNNING, STOPPED }
