package unnamed

import java.util.Collections

// Mutable preferences: a map from key to value that can be frozen.
class cu1(private val frozen: Boolean = false) {
    // The backing map.
    val a = LinkedHashMap<u22, Any>()

    // A read-only copy of the entries, so callers may change the preferences while iterating it.
    fun a(): Map<u22, Any> = Collections.unmodifiableMap(LinkedHashMap(a))

    // Throws when the preferences are frozen.
    fun b() = check(!frozen) { "Preferences are frozen" }

    fun d(key: u22, value: Any) {
        b()
        a[key] = if (value is Set<*>) Collections.unmodifiableSet(value.toSet()) else value
    }
}
