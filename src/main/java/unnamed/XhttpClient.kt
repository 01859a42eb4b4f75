package unnamed

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Client of one XHTTP session at baseUrl/sessionId: "download" is the server's stream (kind 20),
 * "upload" takes the client's data. Cleartext HTTP/2 by prior knowledge unless another client is given;
 * its pings fail a connection whose server does not answer in HTTP/2 within two intervals (10 s).
 */
class XhttpClient(
    val baseUrl: String,
    val sessionId: String,
    val http: OkHttpClient = OkHttpClient.Builder().protocols(listOf(Protocol.H2_PRIOR_KNOWLEDGE)).readTimeout(0, TimeUnit.SECONDS)
        .pingInterval(5, TimeUnit.SECONDS).build(),
) {
    val negotiatedVersion = AtomicReference<String?>(null)
    val acknowledged = AtomicLong(0)
    val openDownload = TaskDispatcher(1, this, XhttpClient::class.java, "openDownload", "openDownload(Ljava/lang/Long;)Lokhttp3/Response;", 0, 20)

    fun newRequest(path: String) = Request.Builder().url("$baseUrl/$sessionId/$path")

    fun execute(request: Request) = http.newCall(request).execute()

    // Sends one chunk of the client's data, numbered by seq.
    fun upload(seq: Long, data: ByteArray) {
        val request = newRequest("upload").header("x-http-upload-seq", seq.toString()).post(data.toRequestBody()).build()
        execute(request).use { if (!it.isSuccessful) error(failureMessage(it, "xhttp upload failed")) }
    }

    companion object {
        // The prefix, the status code and the start of the body.
        fun failureMessage(response: Response, prefix: String) =
            "$prefix: HTTP ${response.code} ${response.peekBody(200).string()}".trim()
    }
}
