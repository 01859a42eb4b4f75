package unnamed

/** A flow: collect sends its values to the collector. */
interface sf0 {
    suspend fun collect(collector: pu0)
}
