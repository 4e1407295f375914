package app.api

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.zzdb
import app.billing.AppConstants
import app.billing.BytesState
import app.billing.StringState
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import network.RequestParams
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import app.billing.DefaultStringCallback
import app.billing.HttpClientFactory
import io.ktor.client.plugins.cookies.AcceptAllCookiesStorage
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.ByteArrayContent
import io.ktor.http.isSuccess
import kotlinx.coroutines.runBlocking
import results.StringResult
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import app.jvm.internal.zzk
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * Talks to the app's server. Every request runs on a background thread; its answer is handed to
 * the callback on the main thread as a [StringState]: value is true for a 2xx status, body is
 * the response body. Callbacks that take another type get the answer converted: Boolean gets
 * value, String the body, JSONObject/JSONArray the parsed body, any serializable class (and
 * Boolean?, the server's verdict) the decoded body (null when the request failed or the body
 * does not decode). A typed post's String is the error: null on success, the body on failure.
 * postPairs and patch hand null for a failed request.
 *
 * The request data may be [RequestParams], a Map, a list of pairs (sent as the query of a GET or
 * DELETE and as a form otherwise), a String (sent as it is, as JSON when it looks like JSON) or a
 * ByteArray. A third argument, when not empty, is the body and the second then goes in the query.
 *
 * [flags] is accepted as callers pass it.
 */
class ApiClient @JvmOverloads constructor(val flags: Int = 0) {

    // get
    fun get(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("GET", path, data, null, onSuccessCallback)
    fun get(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("GET", path, null, null, onSuccessCallback)
    @JvmName("getTyped")
    inline fun <reified T> get(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        get(path, data, answer(typeOf<T>(), onSuccessCallback))
    @JvmName("getTypedFirst")
    inline fun <reified T> get(noinline onSuccessCallback: (T) -> Any?, path: String) =
        get(answer(typeOf<T>(), onSuccessCallback), path)

    // fetch
    fun fetch(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("GET", path, data, null, onSuccessCallback)
    fun fetch(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("GET", path, null, null, onSuccessCallback)
    @JvmName("fetchTyped")
    inline fun <reified T> fetch(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        fetch(path, data, answer(typeOf<T>(), onSuccessCallback))
    @JvmName("fetchTypedFirst")
    inline fun <reified T> fetch(noinline onSuccessCallback: (T) -> Any?, path: String) =
        fetch(answer(typeOf<T>(), onSuccessCallback), path)

    // fetchDefault
    fun fetchDefault(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("GET", path, null, null, onSuccessCallback)
    @JvmName("fetchDefaultTypedFirst")
    inline fun <reified T> fetchDefault(noinline onSuccessCallback: (T) -> Any?, path: String) =
        fetchDefault(answer(typeOf<T>(), onSuccessCallback), path)

    // loadGet
    fun loadGet(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("GET", path, data, null, onSuccessCallback)
    fun loadGet(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("GET", path, null, null, onSuccessCallback)

    // requestServer
    fun requestServer(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("GET", path, data, null, onSuccessCallback)

    // request
    fun request(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue((if (data == null) "GET" else "POST"), path, data, null, onSuccessCallback)
    fun request(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue((if (data == null) "GET" else "POST"), path, data, extra, onSuccessCallback)
    fun request(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("GET", path, null, null, onSuccessCallback)
    @JvmName("requestTypedFirst")
    inline fun <reified T> request(noinline onSuccessCallback: (T) -> Any?, path: String) =
        request(answer(typeOf<T>(), onSuccessCallback), path)

    // post
    fun post(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)
    fun post(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, extra, onSuccessCallback)
    fun post(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("POST", path, null, null, onSuccessCallback)
    @JvmName("postTyped")
    inline fun <reified T> post(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        post(path, data, answer(typeOf<T>(), onSuccessCallback, errorText = true))
    @JvmName("postTypedExtra")
    inline fun <reified T> post(path: String, data: Any?, extra: Any?, noinline onSuccessCallback: (T) -> Any?) =
        post(path, data, extra, answer(typeOf<T>(), onSuccessCallback, errorText = true))

    // postList
    fun postList(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, extra, onSuccessCallback)

    // postListDefault
    fun postListDefault(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)

    // postPairs: the callback gets null when the request failed
    fun postPairs(path: String, data: Any?, onSuccessCallback: (StringState?) -> Any? = {}) =
        enqueue("POST", path, data, null) { onSuccessCallback(it.takeIf { state -> state.value }) }

    // sendForm
    fun sendForm(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)
    @JvmName("sendFormTyped")
    inline fun <reified T> sendForm(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        sendForm(path, data, answer(typeOf<T>(), onSuccessCallback))

    // sendJson
    fun sendJson(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)
    @JvmName("sendJsonTyped")
    inline fun <reified T> sendJson(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        sendJson(path, data, answer(typeOf<T>(), onSuccessCallback))

    // send
    fun send(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)
    fun send(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("POST", path, null, null, onSuccessCallback)

    // sendRequest
    fun sendRequest(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)

    // postJsonDefault
    fun postJsonDefault(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, null, onSuccessCallback)
    @JvmName("postJsonDefaultTyped")
    inline fun <reified T> postJsonDefault(path: String, data: Any?, noinline onSuccessCallback: (T) -> Any?) =
        postJsonDefault(path, data, answer(typeOf<T>(), onSuccessCallback))

    // postJson
    fun postJson(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("POST", path, data, extra, onSuccessCallback)
    @JvmName("postJsonTyped")
    inline fun <reified T> postJson(path: String, data: Any?, extra: Any?, noinline onSuccessCallback: (T) -> Any?) =
        postJson(path, data, extra, answer(typeOf<T>(), onSuccessCallback))

    // putJsonDefault
    fun putJsonDefault(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("PUT", path, data, null, onSuccessCallback)

    // putJson
    fun putJson(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("PUT", path, data, null, onSuccessCallback)
    fun putJson(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("PUT", path, data, extra, onSuccessCallback)

    // patch: the callback gets null when the request failed
    fun patch(path: String, data: Any?, extra: Any?, onSuccessCallback: (StringState?) -> Any? = {}) =
        enqueue("PATCH", path, data, extra) { onSuccessCallback(it.takeIf { state -> state.value }) }

    // delete
    fun delete(onSuccessCallback: (StringState) -> Any?, path: String) =
        enqueue("DELETE", path, null, null, onSuccessCallback)

    // deleteWithBody
    fun deleteWithBody(path: String, data: Any?, onSuccessCallback: (StringState) -> Any? = {}) =
        enqueue("DELETE", path, data, null, onSuccessCallback)


    // Multipart form with one file part.
    fun postMultipart(path: String, form: Any?, file: ByteArray?, fileHeader: String, onSuccessCallback: (StringState) -> Any? = {}) {
        val boundary = "----ApiClient" + System.currentTimeMillis()
        val out = ByteArrayOutputStream()
        for ((name, value) in pairsOf(form) ?: emptyList()) {
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
        }
        if (file != null) {
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"file\"; $fileHeader\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            out.write(file)
            out.write("\r\n".toByteArray())
        }
        out.write("--$boundary--\r\n".toByteArray())
        enqueueRaw("POST", url(path, null), out.toByteArray(), "multipart/form-data; boundary=$boundary", onSuccessCallback)
    }

    /**
     * Multipart form with one image part whose name and file name the caller gives in [partHeader]
     * (`name="image"; filename="avatar.png"`), as the avatar upload sends it.
     */
    fun postImage(path: String, form: Map<String, String>, image: ByteArray?, partHeader: String, onSuccessCallback: (StringState) -> Any? = {}) {
        val boundary = "----ApiClient" + System.currentTimeMillis()
        val out = ByteArrayOutputStream()
        for ((name, value) in form) {
            out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"\r\n\r\n$value\r\n".toByteArray())
        }
        if (image != null) {
            out.write("--$boundary\r\nContent-Disposition: form-data; $partHeader\r\nContent-Type: application/octet-stream\r\n\r\n".toByteArray())
            out.write(image)
            out.write("\r\n".toByteArray())
        }
        out.write("--$boundary--\r\n".toByteArray())
        enqueueRaw("POST", url(path, null), out.toByteArray(), "multipart/form-data; boundary=$boundary", onSuccessCallback)
    }

    /** Sends the request on a background thread and hands its answer to [callback] on the main thread. */
    fun enqueue(method: String, path: String, data: Any?, extra: Any?, callback: (StringState) -> Any?) {
        val (query, body, contentType) = encode(method, data, extra)
        enqueueRaw(method, url(path, query), body, contentType, callback)
    }

    private fun enqueueRaw(method: String, url: String, body: ByteArray?, contentType: String?, callback: (StringState) -> Any?) {
        executor.execute {
            val answer = execute(method, url, body, contentType)
            mainHandler.post { callback(answer) }
        }
    }

    /** Sends the request on the calling thread and returns its answer. */
    fun execute(method: String, url: String, body: ByteArray?, contentType: String?): StringState {
        val (ok, bytes) = load(method, url, body, contentType)
        val answer = StringState()
        answer.value = ok
        answer.body = String(bytes, Charsets.UTF_8)
        return answer
    }

    /**
     * The status (true for 2xx) and body of one request; a failed connection gives false and no bytes.
     * Sent through the app's Ktor client on OkHttp, which keeps the server's cookies and sends them back.
     */
    fun load(method: String, url: String, body: ByteArray?, contentType: String?): Pair<Boolean, ByteArray> = try {
        runBlocking {
            // The token in memory, or the one saved by the last sign-in (DefaultStringCallback kind 0).
            val token = (DefaultStringCallback(1, null, 0) as suspend () -> StringResult)().value
            val response = client.request(url) {
                this.method = HttpMethod.parse(method)
                header("Accept", "application/json")
                header("User-Agent", AppConstants.USER_AGENT)
                if (token.isNotEmpty() && ownServer(url)) header("Authorization", "Bearer $token")
                if (body != null) setBody(ByteArrayContent(body, contentType?.let { ContentType.parse(it) } ?: ContentType.Application.OctetStream))
            }
            if (response.headers.contains(HttpHeaders.SetCookie)) zzk.saveCookies(cookies.get(Url(url)))
            Pair(response.status.isSuccess(), response.readRawBytes())
        }
    } catch (e: Exception) {
        Pair(false, ByteArray(0))
    }

    private fun encode(method: String, data: Any?, extra: Any?): Triple<List<Pair<String, String>>?, ByteArray?, String?> {
        val extraBody = when (extra) {
            null -> null
            is String -> extra.ifEmpty { null }
            is ByteArray -> extra
            is Collection<*> -> if (extra.isEmpty()) null else JSONArray(extra).toString()
            else -> extra.toString()
        }
        val noBody = method == "GET" || (method == "DELETE" && data !is String)
        if (extraBody != null) {
            return Triple(pairsOf(data), bodyOf(extraBody).first, bodyOf(extraBody).second)
        }
        val pairs = pairsOf(data)
        if (pairs != null) {
            return if (noBody) Triple(pairs, null, null)
            else Triple(null, formOf(pairs).toByteArray(), "application/x-www-form-urlencoded; charset=utf-8")
        }
        if (data == null || noBody) return Triple(null, if (method == "GET" || method == "DELETE") null else ByteArray(0), null)
        val (bytes, type) = bodyOf(data)
        return Triple(null, bytes, type)
    }

    private fun bodyOf(data: Any): Pair<ByteArray, String> = when (data) {
        is ByteArray -> Pair(data, "application/octet-stream")
        else -> {
            val text = data.toString()
            val trimmed = text.trimStart()
            val json = trimmed.startsWith("{") || trimmed.startsWith("[")
            Pair(text.toByteArray(), if (json) "application/json; charset=utf-8" else "application/x-www-form-urlencoded; charset=utf-8")
        }
    }

    companion object {
        const val DEFAULT_SERVER_URL = "https://learning.example/api/v2"

        /**
         * The server every request goes to. A run can point it elsewhere with the system
         * property app.server.url, or by setting it before the first request.
         */
        @JvmStatic
        var serverUrl: String = System.getProperty("app.server.url") ?: DEFAULT_SERVER_URL

        private val executor = Executors.newCachedThreadPool()
        // The server's cookies: restored from the cache at the first request and saved back to it
        // whenever an answer sets one (app.jvm.internal.zzk restoreCookies/saveCookies; log out clears the cache).
        private val cookies = AcceptAllCookiesStorage()
        private val client by lazy { HttpClientFactory.createClient(runBlocking { zzk.restoreCookies(cookies) }) }
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private val json = Json { ignoreUnknownKeys = true; isLenient = true }

        /**
         * The full address of [path]: an absolute URL stays as it is, a path under /api/ goes to
         * the server's root, any other path follows [serverUrl].
         */
        @JvmStatic
        fun url(path: String, query: List<Pair<String, String>>?): String {
            val base = when {
                path.startsWith("http://") || path.startsWith("https://") -> path
                path.startsWith("/api/") -> URL(serverUrl).let { u -> u.protocol + "://" + u.authority } + path
                else -> serverUrl.trimEnd('/') + path
            }
            if (query.isNullOrEmpty()) return base
            return base + (if (base.contains('?')) "&" else "?") + formOf(query)
        }

        /** True when [address] has the same scheme, host and port as [serverUrl]. */
        private fun ownServer(address: String): Boolean = runCatching {
            val target = URL(address)
            val own = URL(serverUrl)
            target.protocol == own.protocol && target.authority.equals(own.authority, ignoreCase = true)
        }.getOrDefault(false)

        @JvmStatic
        fun pairsOf(data: Any?): List<Pair<String, String>>? = when (data) {
            is RequestParams -> data.toPairs()
            is Map<*, *> -> data.entries.filter { it.key != null && it.value != null }
                .map { Pair(it.key.toString(), it.value.toString()) }
            is Iterable<*> -> data.mapNotNull { item ->
                (item as? Pair<*, *>)?.let { if (it.first == null || it.second == null) null else Pair(it.first.toString(), it.second.toString()) }
            }
            else -> null
        }

        private fun formOf(pairs: List<Pair<String, String>>): String =
            pairs.joinToString("&") { URLEncoder.encode(it.first, "UTF-8") + "=" + URLEncoder.encode(it.second, "UTF-8") }

        /**
         * Wraps a callback of another answer type; see the class comment for the conversions. With
         * [errorText] (a typed post) a String callback gets null on success and the body on failure.
         */
        @PublishedApi
        internal fun <T> answer(type: KType, callback: (T) -> Any?, errorText: Boolean = false): (StringState) -> Any? = { state ->
            @Suppress("UNCHECKED_CAST")
            callback((if (errorText && type.classifier == String::class) state.body.takeIf { !state.value } else convert(type, state)) as T)
        }

        @JvmStatic
        fun convert(type: KType, state: StringState): Any? = when (type.classifier) {
            Boolean::class -> if (type.isMarkedNullable) decode(type, state) else state.value
            StringState::class, Any::class -> state
            String::class -> if (state.value) state.body else null
            JSONObject::class -> if (state.value) runCatching { JSONObject(state.body) }.getOrNull() else null
            JSONArray::class -> if (state.value) runCatching { JSONArray(state.body) }.getOrNull() else null
            else -> decode(type, state)
        }

        private fun decode(type: KType, state: StringState): Any? =
            if (state.value) runCatching { json.decodeFromString(serializer(type), state.body) }.getOrNull() else null

        /** Hands [answer] to [callback] when it is a one-argument function. */
        private fun deliver(callback: Any?, answer: Any?) {
            @Suppress("UNCHECKED_CAST")
            (callback as? Function1<Any?, Any?>)?.invoke(answer)
        }

        private suspend fun call(client: ApiClient, method: String, path: String?, data: Any?, extra: Any?): StringState =
            withContext(Dispatchers.IO) {
                val (query, body, contentType) = client.encode(method, data, extra)
                client.execute(method, url(path ?: "", query), body, contentType)
            }

        // The suspending forms the background jobs call; each hands its answer to the callback
        // it is given and returns it.

        @JvmStatic
        suspend fun loadGet(client: ApiClient, path: String?, params: Any?, flag: Boolean, callback: Any?): Any? =
            call(client, "GET", path, params, null).also { deliver(callback, it) }

        @JvmStatic
        suspend fun loadPost(client: ApiClient, path: String?, params: Any?, body: Any?, callback: Any?): Any? =
            call(client, "POST", path, params, body).also { deliver(callback, it) }

        @JvmStatic
        suspend fun loadPut(client: ApiClient, path: String?, params: Any?, body: Any?, callback: Any?): Any? =
            call(client, "PUT", path, params, body).also { deliver(callback, it) }

        @JvmStatic
        suspend fun loadDelete(client: ApiClient, path: String?, params: Any?, callback: Any?): Any? =
            call(client, "DELETE", path, params, null).also { deliver(callback, it) }

        @JvmStatic
        suspend fun loadDeleteWithBody(client: ApiClient, path: String?, body: Any?, callback: Any?): Any? =
            call(client, "DELETE", path, null, body).also { deliver(callback, it) }

        @JvmStatic
        suspend fun loadPostList(client: ApiClient, path: String?, payload: Any?, modelTypes: Any?, mapFunc: Any?): Any? =
            call(client, "POST", path, payload, null).also { deliver(mapFunc, it) }

        @JvmStatic
        suspend fun fetchHomePage(client: ApiClient): Any? = call(client, "GET", "/", null, null)

        @JvmStatic
        suspend fun uploadFile(client: ApiClient, path: String?, data: Any?, error: Any?): Any? =
            call(client, "POST", path, null, data).also { if (!it.value) deliver(error, false) }

        @JvmStatic
        suspend fun uploadFileWithCallback(client: ApiClient, path: String?, data: Any?, callback: Any?): Any? =
            call(client, "POST", path, null, data).also { deliver(callback, it.value) }

        @JvmStatic
        suspend fun postImageUpload(client: ApiClient, path: String?, params: Any?, challenges: Any?, body: Any?, token: Any?, callback: Any?): Any? =
            call(client, "POST", path, params, body).also { deliver(callback, it) }

        /** Loads [url] as bytes and hands a [BytesState] to [callback]. */
        @JvmStatic
        suspend fun downloadUrl(client: ApiClient, url: String?, callback: Any?): Any? =
            withContext(Dispatchers.IO) { download(client, url) }.also { deliver(callback, it) }

        /**
         * Loads [url] into [output] (a file path, or CacheManager's chunk writer, closed at the end),
         * hands 100 to the progress callback [dispatcher] once loaded and whether it worked to [handler].
         */
        @JvmStatic
        suspend fun downloadBigFile(client: ApiClient, url: Any?, output: Any?, handler: Any?, dispatcher: Any?): Any? {
            val answer = withContext(Dispatchers.IO) {
                val state = download(client, url?.toString())
                if (state.ready && output is String) File(output).writeBytes(state.data)
                if (output is zzdb) {
                    if (state.ready) output(state.data)
                    output.channel.flushAndClose()
                }
                state
            }
            if (answer.ready) deliver(dispatcher, 100)
            deliver(handler, answer.ready)
            return answer
        }

        // The forms the hand-written state machines call, passing themselves as the continuation:
        // each starts the suspending form above and returns its answer or COROUTINE_SUSPENDED.

        @JvmStatic @JvmName("downloadBigFileResuming")
        fun downloadBigFile(client: ApiClient?, url: Any?, output: Any?, handler: Any?, dispatcher: Any?, continuation: Continuation<*>): Any? =
            resuming(continuation) { downloadBigFile(client!!, url, output, handler, dispatcher) }

        @JvmStatic @JvmName("loadPostListResuming")
        fun loadPostList(client: ApiClient?, path: String?, payload: Any?, modelTypes: Any?, mapFunc: Any?, continuation: Continuation<*>): Any? =
            resuming(continuation) { loadPostList(client!!, path, payload, modelTypes, mapFunc) }

        @Suppress("UNCHECKED_CAST")
        private fun resuming(continuation: Continuation<*>, block: suspend () -> Any?): Any? =
            block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)

        private fun download(client: ApiClient, url: String?): BytesState {
            val (ok, bytes) = client.load("GET", url(url ?: "", null), null, null)
            val state = BytesState()
            state.ready = ok
            state.data = bytes
            return state
        }
    }
}
