package unnamed

/**
 * kind picks the behaviour of j(). Both modes forward to delegate and use holder as shared state.
 */
class CoroutineDelegate private constructor(
    val kind: Int,
    val delegate: pu0,
    val holder: a92,
) : pu0 {
    constructor(flow: sf0, holder: a92, delegate: pu0) : this(
        kind = 0,
        delegate = delegate,
        holder = holder
    )

    constructor(delegate: pu0, holder: a92) : this(
        kind = 1,
        delegate = delegate,
        holder = holder
    )

    override suspend fun j(value: Any?) {
        when (kind) {
            0 -> {
                // Passes a value on only when it differs from the previous one
                val previous = holder.a
                // While holder holds the zw1.a marker, a value always passes. After that, only
                // values not equal to the stored one pass.
                if (previous === zw1.a || previous != value) {
                    // The value is stored before delegate runs, so it stays recorded even if the
                    // delegate throws.
                    holder.a = value
                    delegate.j(value)
                }
            }
            else -> {
                try {
                    delegate.j(value)
                } catch (exception: Throwable) {
                    // Remembers the downstream failure before rethrowing it
                    holder.a = exception
                    throw exception
                }
            }
        }
    }
}
