package unnamed

/** Runs after a refresh (kind 0 config, 1 remote bundle): hands the stored outcome to the callback. */
class ResultForwarder(val callback: (Boolean) -> Unit, val outcome: y82, kind: Int) : () -> Any? {
    override fun invoke(): Any? = callback(outcome.a)
}
