package unnamed

/** A flow collector: j receives each emitted value. */
interface pu0 {
    suspend fun j(value: Any?)
}
