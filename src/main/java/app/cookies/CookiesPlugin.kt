/*
 * Builds a Cookies instance from a configuration block and hooks it into three pipelines:
 * onRequest at the request phase, onSend at the send phase and onResponse at the response State
 * phase.
 */
package app.cookies

import app.http.AttributeKey
import client.HttpClientScope
import io.ktor.client.statement.HttpResponse
import network.http.Phases
import plugin.ClientPlugin
import request.PipelinePhases
import request.RequestBuilder

class CookiesPlugin : ClientPlugin<Cookies, CookiesConfigBuilder> {

    override val key: AttributeKey<Cookies>
        get() = Cookies.Key

    override fun install(plugin: Cookies, scope: HttpClientScope) {
        // The context is cast to RequestBuilder, so any other context type throws here.
        scope.requestPipeline.intercept(PipelinePhases.RequestPhase) {
            plugin.onRequest(context as RequestBuilder)
        }

        scope.sendPipeline.intercept(PipelinePhases.SendPhase) {
            plugin.onSend(context as RequestBuilder)
        }

        scope.responsePipeline.intercept(Phases.State) { response ->
            plugin.onResponse(response as HttpResponse)
        }
    }

    override fun create(block: CookiesConfigBuilder.() -> Unit): Cookies {
        // storage and filter are read only after the block runs, so the last value the block
        // assigns wins.
        val config = CookiesConfigBuilder().apply(block)

        return Cookies(
            storage = config.storage,
            filter = config.filter,
        )
    }
}
