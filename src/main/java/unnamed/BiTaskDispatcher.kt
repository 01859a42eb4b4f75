/*
 * Wraps a bound function reference as a Function2; invoke ignores kind and casts the receiver to
 * MainViewModel and both arguments to String for updateNetworkInfo.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference

/** Two-argument function reference: kind 2 is MainViewModel.updateNetworkInfo. */
class BiTaskDispatcher(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, val kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function2<Any?, Any?, Any?>
{
    override fun invoke(p1: Any?, p2: Any?): Any? = (receiver as MainViewModel).updateNetworkInfo(p1 as String, p2 as String)
}
