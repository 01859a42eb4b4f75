package unnamed

/** What a connection reports to its service while it runs. */
enum class ConnectionStatus { WAITING_FOR_NETWORK, CONNECTING, CONNECTED }
