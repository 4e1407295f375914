package app.fragments.words

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A server on 127.0.0.1 for the word screens' tests, as app.api.LocalServer but answering by path
 * and query ("/api/v2/words/dictionary/words?page=2") before the bare path: the dictionary asks
 * page after page of one path. 404 for anything not told.
 */
class WordsServer : AutoCloseable {
    class Request(val method: String, val path: String, val query: String?, val body: String)

    val requests = CopyOnWriteArrayList<Request>()
    private val answers = ConcurrentHashMap<String, Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String

    init {
        server.createContext("/") { exchange ->
            val body = exchange.requestBody.use { String(it.readBytes(), Charsets.UTF_8) }
            val uri = exchange.requestURI
            requests.add(Request(exchange.requestMethod, uri.path, uri.rawQuery, body))
            val (status, text) = answers[uri.path + "?" + uri.rawQuery] ?: answers[uri.path] ?: Pair(404, "")
            val bytes = text.toByteArray()
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        url = "http://127.0.0.1:" + server.address.port + "/api/v2"
    }

    /** [path] may end in "?query" to answer only that query. */
    fun answer(path: String, status: Int, body: String) {
        answers[path] = Pair(status, body)
    }

    override fun close() = server.stop(0)
}
