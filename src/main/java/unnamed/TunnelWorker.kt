/*
 * Holds one tunnel's session and its upload and download threads in atomic slots. start makes a
 * named thread, puts it in the upload or download slot before it runs, and empties that slot when
 * the body ends, even by throwing. It changes the slots through the dispatcher members, each bound
 * to one method by name and a kind number.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReference

/** The session and the upload/download thread slots of a tunnel (kinds 24 to 29). */
class TunnelWorker {
    val session = AtomicReference<ConnectionSession?>(null)
    val uploadThread = AtomicReference<Thread?>(null)
    val downloadThread = AtomicReference<Thread?>(null)

    val clearSession = TaskDispatcher(1, this, TunnelWorker::class.java, "clearSession", "clearSession(Lunnamed/ConnectionSession;)V", 0, 27)
    val setUploadThread = TaskDispatcher(1, this, TunnelWorker::class.java, "setUploadThread", "setUploadThread(Ljava/lang/Thread;)V", 0, 25)
    val clearUploadThread = TaskDispatcher(1, this, TunnelWorker::class.java, "clearUploadThread", "clearUploadThread(Ljava/lang/Thread;)V", 0, 26)
    val setDownloadThread = TaskDispatcher(1, this, TunnelWorker::class.java, "setDownloadThread", "setDownloadThread(Ljava/lang/Thread;)V", 0, 28)
    val clearDownloadThread = TaskDispatcher(1, this, TunnelWorker::class.java, "clearDownloadThread", "clearDownloadThread(Ljava/lang/Thread;)V", 0, 29)

    // Runs body on a new thread held in the given slot while it runs.
    fun start(name: String, upload: Boolean, body: Runnable): Thread {
        val thread = Thread({
            // Taken inside the new thread, so the slot is cleared with the thread that actually
            // ran the body.
            val self = Thread.currentThread()
            try {
                body.run()
            } finally {
                (if (upload) clearUploadThread else clearDownloadThread)(self)
            }
        }, name)
        (if (upload) setUploadThread else setDownloadThread)(thread)
        // The slot is filled before this, so XhttpStream.close can find and interrupt the thread
        // once it runs.
        thread.start()
        return thread
    }
}
