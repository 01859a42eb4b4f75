package unnamed

/** A mutable holder shared between a collector and its caller. */
class a92(@JvmField var a: Any? = null)
