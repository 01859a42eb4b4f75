package unnamed

import com.jcraft.jsch.Logger
import com.jcraft.jsch.SocketFactory
import java.net.Socket

/** JSch adapter: as a socket factory it hands JSch the already opened socket; as a logger it writes JSch warnings to the connection log. */
class JSchBridge private constructor(val socket: Socket?, val logSource: (() -> ConnectionLogger)?) : SocketFactory, Logger {
    constructor(socket: Socket) : this(socket, null)
    constructor(logSource: () -> ConnectionLogger) : this(null, logSource)

    override fun createSocket(host: String?, port: Int): Socket? = socket
    override fun getInputStream(socket: Socket) = socket.getInputStream()
    override fun getOutputStream(socket: Socket) = socket.getOutputStream()

    override fun isEnabled(level: Int): Boolean = level >= Logger.WARN
    override fun log(level: Int, message: String) {
        logSource?.invoke()?.log(message)
    }
}
