package unnamed

import java.util.function.LongBinaryOperator

/** Merges an ack into the acknowledged count: the larger value wins. */
class AckAccumulator(val kind: Int) : LongBinaryOperator {
    override fun applyAsLong(left: Long, right: Long) = maxOf(left, right)
}
