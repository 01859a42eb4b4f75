package unnamed

import kotlin.jvm.internal.Ref

/** Runs after a refresh (kind 0 config, 1 remote bundle): hands the stored outcome to the callback. */
class ResultForwarder(val callback: (Boolean) -> Unit, val outcome: Ref.BooleanRef, kind: Int) : () -> Any? {
    override fun invoke(): Any? = callback(outcome.element)
}
