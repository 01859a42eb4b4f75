package unnamed

/** A connection session (its name). */
data class ConnectionSession(val name: String)
