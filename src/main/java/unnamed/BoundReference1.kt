package unnamed

import kotlin.jvm.internal.FunctionReference

/** One-argument bound method reference of the screen; invoke(arg) calls the receiver's method chosen by kind. */
class BoundReference1(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, val kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function1<Any?, Any?>
{
    override fun invoke(p1: Any?): Any? = when (kind) {
        // 15 and 25: refresh results shown as feedback
        15, 25 -> (receiver as FeedbackController).show(p1 as FeedbackMessage)
        16 -> (receiver as SettingsNavigator).openWebView(p1 as String)
        27 -> (receiver as UiActions).handleFailure(p1 as Throwable)
        else -> throw IllegalStateException("Unknown kind $kind")
    }
}
