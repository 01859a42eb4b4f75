package unnamed

/** Holds the "no value yet" marker. */
object zw1 {
    @JvmField
    val a: Any = Markers.nullMarker
}
