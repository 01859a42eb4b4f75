package unnamed

import io.grpc.ManagedChannel
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder

/** The app's settings; CONFIG_SERVER is the "host:port" of the config server. */
class SettingsRepository(val preferences: PreferenceStore) {
    // A new plaintext channel to the configured config server; the caller shuts it down. Netty is
    // named directly: io.grpc's provider lookup takes the process for Android and skips it.
    fun openConfigChannel(): ManagedChannel =
        NettyChannelBuilder.forTarget(preferences.getString(CONFIG_SERVER, null)!!).usePlaintext().build()

    companion object {
        const val CONFIG_SERVER = "CONFIG_SERVER"
    }
}
