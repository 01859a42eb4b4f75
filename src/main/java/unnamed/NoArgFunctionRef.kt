package unnamed

import kotlin.jvm.internal.FunctionReference

/** The app's no-argument function reference: invoke() calls the bound receiver's method chosen by kind. */
class NoArgFunctionRef(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, val kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function0<Any?>
{
	override fun invoke(): Any? = when (kind) {
		// VpnBridge.getVpnState: the tunnel's current state
		14 -> VpnBridge.state.get()
		// VpnBridge.restartDtPoint: restart the tunnel
		15 -> VpnBridge.restart()
		// RuntimeController.stopRuntimeForRestart / stopRuntime (TaskDispatcher kind 23)
		25 -> (receiver as RuntimeController).stopRuntimeForRestart()
		26 -> (receiver as RuntimeController).stopRuntime()
		// UpdateChecker: MainViewModel.completeContentUpdateStep, RemoteBundleRepository.loadCachedBundle
		8 -> (receiver as MainViewModel).completeContentUpdateStep()
		9 -> (receiver as RemoteBundleRepository).loadCachedBundle()
		else -> throw IllegalStateException("Unknown kind $kind")
	}
}
