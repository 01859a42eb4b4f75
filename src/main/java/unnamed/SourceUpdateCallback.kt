package unnamed

/** Reports one source's outcome; the last source to report finishes the update. */
class SourceUpdateCallback(val checker: UpdateChecker, val source: UpdateSource, val progress: UpdateProgress, kind: Int) :
    (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // A source that succeeded is no longer pending.
        if (ok) synchronized(checker.sources) { checker.sources.save(checker.sources.pending() - source) }
        val last = synchronized(progress) {
            if (!ok) progress.succeeded = false
            progress.pending--
            (progress.pending == 0 && progress.active).also { if (it) progress.active = false }
        }
        progress.onStep()
        if (last) progress.onFinished(progress.succeeded)
    }
}
