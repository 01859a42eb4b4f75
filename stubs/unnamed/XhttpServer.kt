package unnamed

import mockwebserver3.Dispatcher
import mockwebserver3.MockResponse
import mockwebserver3.MockResponseBody
import mockwebserver3.MockWebServer
import mockwebserver3.RecordedRequest
import okhttp3.Protocol
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

// Stand-in for the XHTTP tunnel server: on loopback, over cleartext HTTP/2 (or HTTP/1.1 only), each
// session /base/<session>/ is relayed to its own TCP connection to the target: "upload" writes
// there and "download" streams what it sends back. A download with an ack resumes a session the
// server holds (404 otherwise); other requests open it on first use (500 with the error's text when
// the target can't be reached). x-http-version names the HTTP version the request came over.
class XhttpServer(http2: Boolean = true) : Dispatcher() {
    val server = MockWebServer()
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
        // "HTTP/2" gives "2", "HTTP/1.1" gives "1.1".
        val response = MockResponse.Builder().setHeader("x-http-version", request.version.substringAfter('/'))
        val id = request.url.pathSegments.let { it[it.size - 2] }
        val session = if (request.headers["x-http-download-ack"] != null) {
            sessions[id] ?: return response.code(404).body("session $id not found").build()
        } else {
            try {
                sessions.computeIfAbsent(id) { Socket(target!!.address, target!!.port) }
            } catch (e: Exception) {
                return response.code(500).body("relay target unreachable: ${e.message}").build()
            }
        }
        if (request.url.encodedPath.endsWith("/upload")) {
            session.getOutputStream().write(request.body?.toByteArray() ?: ByteArray(0))
            return response.code(200).build()
        }
        // A body delay makes MockWebServer send the headers at once, before the target sends anything.
        return response.code(200).bodyDelay(1, TimeUnit.MILLISECONDS).body(object : MockResponseBody {
            override val contentLength = -1L

            override fun writeTo(sink: okio.BufferedSink) {
                val input = session.getInputStream()
                val buffer = ByteArray(8192)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    sink.write(buffer, 0, n).flush()
                }
            }
        }).build()
    }

    override fun close() {
        server.close()
        sessions.values.forEach { it.close() }
    }
}
