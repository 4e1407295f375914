package api

import app.net.ErrorHandler
import http.HttpMethod
import kotlinx.serialization.json.JsonObject
import parser.Parser

/**
 * A request to the payment back end (PaymentRequest): where it goes, how, which parser reads its
 * reply, the key it is known by, and the handler its error goes to (null: none).
 */
abstract class BackendRequest(val errorHandler: ErrorHandler?) {
    abstract val path: String
    abstract val method: HttpMethod
    abstract val parser: Parser
    abstract val key: String

    /** The request body as JSON. */
    abstract fun serializeBody(): JsonObject
}
