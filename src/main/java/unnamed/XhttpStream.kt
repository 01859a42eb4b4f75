package unnamed

import okhttp3.Response
import java.io.IOException
import java.io.OutputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.net.Socket
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * A byte stream over an XHTTP session: input is fed by the download thread, output uploads each
 * write. The download is reopened with the bytes received as the ack until it fails 3 times or
 * the session is gone. Errors go to updateHealth (kinds 21 and 22). As a socket it is the transport
 * of an XHTTP bridge connection.
 */
class XhttpStream(val client: XhttpClient, val worker: TunnelWorker = TunnelWorker()) {
    @Volatile var lastError: Throwable? = null
    val failures = AtomicInteger()
    val onDownloadError = TaskDispatcher(1, this, XhttpStream::class.java, "updateHealth", "updateHealth(Ljava/lang/Throwable;)V", 0, 21)
    val onUploadError = TaskDispatcher(1, this, XhttpStream::class.java, "updateHealth", "updateHealth(Ljava/lang/Throwable;)V", 0, 22)
    val input = PipedInputStream(65536)
    private val sink = PipedOutputStream(input)
    private val seq = AtomicLong()

    val output = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

        override fun write(b: ByteArray, off: Int, len: Int) {
            try {
                client.upload(seq.getAndIncrement(), b.copyOfRange(off, off + len))
            } catch (e: IOException) {
                onUploadError(e)
                throw e
            }
        }
    }

    fun updateHealth(error: Throwable) {
        lastError = error
        failures.incrementAndGet()
    }

    fun start() = worker.start("xhttp-download", false) {
        var received = 0L
        try {
            while (failures.get() < 3) {
                try {
                    (client.openDownload(if (received > 0) received else null) as Response).use { response ->
                        val body = response.body.byteStream()
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = body.read(buffer)
                            if (n < 0) break
                            sink.write(buffer, 0, n)
                            sink.flush() // wakes the reader at once
                            received += n
                        }
                    }
                    break
                } catch (e: SessionNotFoundException) {
                    onDownloadError(e)
                    break
                } catch (e: Exception) {
                    onDownloadError(e)
                }
            }
        } finally {
            sink.close()
        }
    }

    fun close() {
        worker.downloadThread.get()?.interrupt()
        input.close()
    }

    companion object {
        // The bridge step of transport "xhttp": each connection opens a new session at baseUrl and hands it to the gate.
        @JvmStatic fun step(baseUrl: String, gate: SessionGate) = object : ConnectionStep {
            override fun getOrder() = 0

            override fun connect(request: ConnectionRequest): ConnectionRequest {
                val stream = XhttpStream(XhttpClient(baseUrl, UUID.randomUUID().toString()))
                stream.start()
                val transport = object : Socket() {
                    override fun getInputStream() = stream.input
                    override fun getOutputStream() = stream.output
                    override fun close() = stream.close()
                }
                // A cancelled session refuses the transport, which nothing else then owns.
                if (!gate.tryAttach(transport)) {
                    transport.close()
                    error("XHTTP connection cancelled")
                }
                return ConnectionRequest.withTransport(request, transport)
            }
        }
    }
}
