package unnamed

import com.jcraft.jsch.ChannelDirectTCPIP
import com.jcraft.jsch.Session
import java.io.Closeable
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Local SOCKS5 listener (no authentication, CONNECT only) on 127.0.0.1:port. Every accepted
 * connection is carried by its own direct-tcpip channel of the SSH session.
 */
class DynamicPortForwarding(val session: Session, port: Int) : Closeable {
    val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())

    init {
        thread(isDaemon = true, name = "SshSocks-$port") {
            while (!server.isClosed) {
                val client = runCatching { server.accept() }.getOrNull() ?: break
                thread(isDaemon = true, name = "SshSocks-client") { serve(client) }
            }
        }
    }

    private fun serve(client: Socket) {
        runCatching {
            val input = DataInputStream(client.getInputStream())
            val output = client.getOutputStream()
            // Greeting: version 5 and the offered methods; "no authentication" is chosen.
            check(input.readUnsignedByte() == 5)
            input.readFully(ByteArray(input.readUnsignedByte()))
            output.write(byteArrayOf(5, 0))
            // Request: version, command (1 = CONNECT), reserved, address type.
            val header = ByteArray(4).also { input.readFully(it) }
            val host = when (header[3].toInt()) {
                1 -> InetAddress.getByAddress(ByteArray(4).also { input.readFully(it) }).hostAddress
                4 -> InetAddress.getByAddress(ByteArray(16).also { input.readFully(it) }).hostAddress
                3 -> String(ByteArray(input.readUnsignedByte()).also { input.readFully(it) }, Charsets.US_ASCII)
                else -> error("Unsupported address type")
            }
            val port = input.readUnsignedShort()
            if (header[1].toInt() != 1) {
                // 7 = command not supported
                output.write(byteArrayOf(5, 7, 0, 1, 0, 0, 0, 0, 0, 0))
                error("Unsupported SOCKS command")
            }
            val channel = session.openChannel("direct-tcpip") as ChannelDirectTCPIP
            channel.setHost(host)
            channel.setPort(port)
            // JSch pumps both ways on its own threads and closes the client when the channel ends.
            channel.setInputStream(input)
            channel.setOutputStream(output)
            try {
                channel.connect(10_000)
            } catch (exception: Exception) {
                // 5 = connection refused
                output.write(byteArrayOf(5, 5, 0, 1, 0, 0, 0, 0, 0, 0))
                throw exception
            }
            output.write(byteArrayOf(5, 0, 0, 1, 0, 0, 0, 0, 0, 0))
        }.onFailure { client.close() }
    }

    override fun close() {
        server.close()
    }
}
