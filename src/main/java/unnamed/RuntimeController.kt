package unnamed

/** A runtime that can be stopped outright or for a restart. */
interface RuntimeController {
    fun stopRuntimeForRestart()
    fun stopRuntime()
}
