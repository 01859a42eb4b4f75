package unnamed

import java.util.concurrent.ThreadFactory

/** Daemon threads named for the SSH session. */
object SessionThreadFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, "SshSession").apply { isDaemon = true }
}
