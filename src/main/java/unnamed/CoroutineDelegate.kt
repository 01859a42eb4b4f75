package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * kind picks the behaviour of emit(). Both modes forward to delegate and use holder as shared state.
 */
class CoroutineDelegate private constructor(
    val kind: Int,
    val delegate: FlowCollector<Any?>,
    val holder: Ref.ObjectRef<Any?>,
) : FlowCollector<Any?> {
    constructor(flow: Flow<*>, holder: Ref.ObjectRef<Any?>, delegate: FlowCollector<Any?>) : this(
        kind = 0,
        delegate = delegate,
        holder = holder
    )

    constructor(delegate: FlowCollector<Any?>, holder: Ref.ObjectRef<Any?>) : this(
        kind = 1,
        delegate = delegate,
        holder = holder
    )

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Passes a value on only when it differs from the previous one
                val previous = holder.element
                // While holder holds the Markers.nullMarker marker, a value always passes. After that, only
                // values not equal to the stored one pass.
                if (previous === Markers.nullMarker || previous != value) {
                    // The value is stored before delegate runs, so it stays recorded even if the
                    // delegate throws.
                    holder.element = value
                    delegate.emit(value)
                }
            }
            else -> {
                try {
                    delegate.emit(value)
                } catch (exception: Throwable) {
                    // Remembers the downstream failure before rethrowing it
                    holder.element = exception
                    throw exception
                }
            }
        }
    }
}
