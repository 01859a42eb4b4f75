package unnamed

/** Turns submitted text into TextSubmitted events (kind 11). */
class TextEventSource(val sink: (MainEvent) -> Any?) {
    val submit = TaskDispatcher(1, this, TextEventSource::class.java, "submit", "submit(Ljava/lang/String;)V", 0, 11)

    fun emit(event: MainEvent) {
        sink(event)
    }
}
