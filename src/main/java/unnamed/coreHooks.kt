package unnamed

/** Process-wide hooks the Xray backend installs: state updates, string lookup and the core log. */
object coreHooks {
    var update: (VpnConnectionState?) -> Unit = {}
    var text: (Int) -> String = { it.toString() }
    var log: (String) -> Unit = {}

    fun install(update: (VpnConnectionState?) -> Unit, text: (Int) -> String, log: (String) -> Unit) {
        this.update = update
        this.text = text
        this.log = log
    }
}
