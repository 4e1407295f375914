package app.api

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A server on 127.0.0.1 for the request tests: answers each path as told (404 otherwise) and
 * keeps every request it gets. [url] is what ApiClient.serverUrl is pointed at.
 */
class LocalServer : AutoCloseable {
    class Request(val method: String, val path: String, val query: String?, val contentType: String?, val body: String,
                  val authorization: String? = null, val cookie: String? = null)

    val requests = CopyOnWriteArrayList<Request>()
    private val answers = ConcurrentHashMap<String, Pair<Int, String>>()
    /** A Set-Cookie header to answer a path with. */
    val setCookies = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            requests.add(Request(exchange.requestMethod, exchange.requestURI.path, exchange.requestURI.rawQuery,
                exchange.requestHeaders.getFirst("Content-Type"), body,
                exchange.requestHeaders.getFirst("Authorization"), exchange.requestHeaders.getFirst("Cookie")))
            setCookies[exchange.requestURI.path]?.let { exchange.responseHeaders.add("Set-Cookie", it) }
            val (status, text) = answers[exchange.requestURI.path] ?: Pair(404, "")
            val bytes = text.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        url = "http://127.0.0.1:" + server.address.port + "/api/v2"
    }

    fun answer(path: String, status: Int, body: String) {
        answers[path] = Pair(status, body)
    }

    override fun close() = server.stop(0)

    companion object {
        /** Runs the main looper until [done] holds (the answers come back on it), for at most 30 s. */
        fun awaitMain(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 30_000
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                check(System.currentTimeMillis() < end) { "no answer in time" }
                Thread.sleep(10)
            }
        }
    }
}
