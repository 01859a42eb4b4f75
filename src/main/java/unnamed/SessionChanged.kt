package unnamed

/** A new connection session became current. */
class SessionChanged(val session: ConnectionSession) : MainEvent
