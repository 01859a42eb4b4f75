package unnamed

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockResponseBody
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Protocol
import okio.Buffer
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

// Stand-in for the XHTTP tunnel server: on loopback, over cleartext HTTP/2 (or HTTP/1.1 only), it
// answers "download" with the given bytes, status and x-http-version, and keeps what "upload" sends.
// With a target set, each session is relayed to its own TCP connection to it: "upload" writes there
// and "download" streams what it sends back.
class XhttpServer(http2: Boolean = true) : Dispatcher() {
    val server = MockWebServer()
    @Volatile var status = 200
    @Volatile var version: String? = "2"
    @Volatile var downstream = ByteArray(0)
    val uploads = ByteArrayOutputStream()
    val requests = LinkedBlockingQueue<RecordedRequest>()
    @Volatile var target: InetSocketAddress? = null
    val sessions = ConcurrentHashMap<String, Socket>()

    init {
        server.protocols = listOf(if (http2) Protocol.H2_PRIOR_KNOWLEDGE else Protocol.HTTP_1_1)
        server.dispatcher = this
    }

    // Starts on 127.0.0.1 and gives the base URL of the sessions.
    fun start(): String {
        server.start(InetAddress.getLoopbackAddress(), 0)
        return server.url("/xhttp").toString()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        requests.add(request)
        if (request.url.encodedPath.endsWith("/upload")) {
            val data = request.body?.toByteArray() ?: ByteArray(0)
            synchronized(uploads) { uploads.write(data) }
            target?.let { session(request).getOutputStream().write(data) }
            return MockResponse.Builder().code(200).build()
        }
        if (status != 200) return MockResponse.Builder().code(status).body("session error").build()
        val response = MockResponse.Builder().code(200).body(Buffer().write(downstream))
        if (target != null) response.body(object : MockResponseBody {
            override val contentLength = -1L

            override fun writeTo(sink: okio.BufferedSink) {
                val input = session(request).getInputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    sink.write(buffer, 0, n).flush()
                }
            }
        })
        version?.let { response.setHeader("x-http-version", it) }
        return response.build()
    }

    // The session's TCP connection, /base/<session>/<op>, opened on first use.
    fun session(request: RecordedRequest) =
        sessions.computeIfAbsent(request.url.pathSegments.let { it[it.size - 2] }) { Socket(target!!.address, target!!.port) }

    override fun close() {
        server.close()
        sessions.values.forEach { it.close() }
    }
}
