/*
 * Turns a no-argument bound function reference into a call on its receiver, with kind choosing the
 * method. execute() makes the same object usable as a Thunk, for example as the action
 * BridgeHost.run calls. The receiver is cast to the class that kind needs, so a receiver of
 * another type fails with ClassCastException.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference

/** No-argument bound method reference of the screen; invoke() calls the receiver's method chosen by kind. */
class BoundReference0(arity: Int, receiver: Any?, owner: Class<*>, name: String, descriptor: String, signature: Int, val kind: Int)
    : FunctionReference(arity, receiver, owner, name, descriptor, signature), Function0<Any?>, Thunk
{
    override fun execute(): Any? = invoke()

    // Any kind not listed here, such as 16 or 25, throws IllegalStateException.
    override fun invoke(): Any? = when (kind) {
        5 -> (receiver as ConfigViewModel).loadSelectedConfig()
        6 -> (receiver as AppViewModel).loadCachedAppConfig()
        7 -> (receiver as UiActions).showAdsInterstitial()
        8 -> (receiver as UiActions).openConfiguredPage()
        9 -> (receiver as AppViewModel).openVoiceInputSettingsDialog()
        10 -> (receiver as SettingsNavigator).openVpnSettings()
        11 -> (receiver as SettingsNavigator).requestIgnoreBatteryOptimizations()
        12 -> (receiver as SettingsNavigator).openApnSettings()
        13 -> (receiver as SettingsNavigator).openNetworkSettings()
        14 -> (receiver as SettingsNavigator).openRadioInfo()
        15 -> (receiver as ConfigViewModel).loadCachedBundle()
        22 -> (receiver as MessagingStarter).start()
        23 -> (receiver as AppViewModel).openVpnSettingsDialog()
        24 -> (receiver as UiActions).hideKeyboard()
        else -> throw IllegalStateException("Unknown kind $kind")
    }
}
