package unnamed

import android.content.Context

/** A tunnel engine the app can launch with a profile and the server endpoints. */
interface VpnBackend {
    fun launch(context: Context, config: VpnConfig, endpoints: List<String>)
}
