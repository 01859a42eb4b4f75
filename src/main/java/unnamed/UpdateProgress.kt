package unnamed

/** One update run: sources still to report, the step and finish calls, whether all succeeded so far. */
class UpdateProgress {
    var pending = 0
    lateinit var onStep: () -> Any?
    lateinit var onFinished: (Any?) -> Any?
    var active = false
    var succeeded = true
}
