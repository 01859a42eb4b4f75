package unnamed

import kotlin.jvm.internal.FunctionReference

/** No-argument function reference giving a value; kind 3 is RemoteBundleRepository.refreshRemoteConfig. */
class QueryDispatcher(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function0<Any?>
{
    override fun invoke(): Any? = (receiver as RemoteBundleRepository).refreshRemoteConfig()
}
