package unnamed

import kotlin.jvm.internal.Ref

/**
 * Callbacks of the refreshes by kind: 0 and 2 store a refresh's result in its outcome (a Ref.BooleanRef), 12 is
 * UpdateChecker's local source, which reloads the cached page bundle and reports success.
 */
class RefreshCallbacks(val kind: Int, val target: Any?, extra: Any?) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0, 2 -> (target as Ref.BooleanRef).element = arg as Boolean
        12 -> with(target as UpdateChecker) {
            loadCachedBundle()
            (arg as (Boolean) -> Unit)(true)
        }
        else -> throw IllegalStateException("Unknown kind $kind")
    }
}
