package unnamed

/** Process-wide hooks the Xray backend installs: state updates and the core log (nothing reads the string lookup). */
object CoreHooks {
    var update: (VpnConnectionState?) -> Unit = {}
    var log: (String) -> Unit = {}

    fun install(update: (VpnConnectionState?) -> Unit, text: (Int) -> String, log: (String) -> Unit) {
        this.update = update
        this.log = log
    }
}
