/*
 * Holds the current ConnectionSession in an AtomicReference that starts null, and exposes
 * setCurrent as a TaskDispatcher bound to this instance.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

/** Holds the current connection session (kind 19). */
class SessionRegistry {
    val current = AtomicReference<ConnectionSession?>(null)
    val setCurrent = TaskDispatcher(1, this, SessionRegistry::class.java, "setCurrent", "setCurrent(Lunnamed/ConnectionSession;)V", 0, 19)
}
