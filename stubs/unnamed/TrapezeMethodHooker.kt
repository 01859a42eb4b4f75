package unnamed

import android.content.Context

// Stand-in for the method-hooking library (not served): hook() only records the context it was given.
class TrapezeMethodHooker {
    @Volatile var hookedContext: Context? = null

    fun hook(context: Context) {
        hookedContext = context
    }
}
