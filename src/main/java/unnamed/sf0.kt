package unnamed

/** A flow of values (CoroutineDelegate is given one as its source). */
interface sf0
