package unnamed

import java.io.File
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicBoolean

/** A local (unix domain) socket at path; each client that connects gets the current launch's log so far. */
class LogSocketServer(val path: String, @Volatile var logger: CoreLogger) {
    val started = AtomicBoolean(false)
    var thread: Thread? = null

    /** A socket path holds about 100 bytes; a longer one is reached through a short link to its folder. */
    fun address(): UnixDomainSocketAddress {
        if (path.length < 100) return UnixDomainSocketAddress.of(path)
        val file = File(path)
        val link = File(System.getProperty("java.io.tmpdir"), "xray-" + path.hashCode().toUInt())
        link.delete()
        Files.createSymbolicLink(link.toPath(), file.parentFile.toPath())
        return UnixDomainSocketAddress.of(File(link, file.name).path)
    }

    fun serve() {
        // A socket file left by an earlier process would make bind fail.
        File(path).delete()
        ServerSocketChannel.open(StandardProtocolFamily.UNIX).use { server ->
            server.bind(address())
            while (!Thread.currentThread().isInterrupted) {
                server.accept().use { client ->
                    val text = logger.lines.joinToString("\n", postfix = "\n")
                    client.write(ByteBuffer.wrap(text.toByteArray()))
                }
            }
        }
    }
}
