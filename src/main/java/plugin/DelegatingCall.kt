/*
 * HttpResponse that takes its request and body channel from the constructor and forwards status,
 * version, timing and attributes to another response. This lets a copied body be handed out as a
 * complete response.
 */
package plugin

import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext
import network.core.Attributes
import network.core.HttpProtocolVersion
import network.core.HttpStatusCode
import network.date.Timestamp
import io.ktor.client.statement.HttpResponse

public class DelegatingCall(
    override val request: PluginRequest,
    override val content: ByteReadChannel,
    private val delegate: HttpResponse
) : HttpResponse() {
    /**
     * Read once at construction and returned by coroutineContext, so this response shares the
     * delegate's context, including its job if it has one.
     */
    private val callContext = delegate.coroutineContext

    override val status: HttpStatusCode
        get() = delegate.status

    override val version: HttpProtocolVersion
        get() = delegate.version

    override val requestTime: Timestamp
        get() = delegate.requestTime

    override val responseTime: Timestamp
        get() = delegate.responseTime

    override val attributes: Attributes
        get() = delegate.attributes

    override val coroutineContext: CoroutineContext
        get() = callContext
}
