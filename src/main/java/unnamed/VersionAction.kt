package unnamed

/** Main-thread update of the shown app version. */
class VersionAction(code: Long, val build: Long, val name: String, val status: MainViewModel.AppStatus) : Runnable {
    override fun run() {
        status.version.value = "$name ($build)"
    }
}
