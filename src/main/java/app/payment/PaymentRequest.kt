/*
 * Describes three backend calls as one BackendRequest: creating a redirect id, looking up meta
 * info for a payment url, and exchanging a user token. Each constructor fixes the route, HTTP
 * method, response parser and key, and records a kind code. Later, serializeBody switches on that
 * code to choose the serializer for the stored body. Because body is held as Any, kind and the
 * body's real type must stay paired.
 */
package app.payment

import api.BackendRequest
import http.HttpMethod
import app.billing.JsonCodec
import app.net.ErrorHandler
import parser.ObjectParser
import parser.Parser
import parser.TokenParser
import app.serializer.CreateRedirectIdDto
import app.serializer.PaymentUrlMetaInfoDto
import token.ExchangeUserTokenDto
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class PaymentRequest : BackendRequest {
	// Which request this instance is: 0 redirect id, 1 payment url meta info, 2 user token exchange.
	val kind: Int
	val body: Any
	override val path: String
	override val method: HttpMethod
	override val parser: Parser
	override val key: String

	/**
	 * Meta lookup is a GET and passes null to the base constructor, while the other two
	 * constructors supply an error handler.
	 */
	constructor(body: PaymentUrlMetaInfoDto) : super(null) {
		this.kind = 1
		this.body = body
		this.key = "payment_url_info_meta"
		this.method = HttpMethod.GET
		this.path = "api/v1/orders/meta/by-payment-url"
		this.parser = ObjectParser
	}

	constructor(body: CreateRedirectIdDto) : super(ErrorHandler(2)) {
		this.kind = 0
		this.body = body
		this.key = "redirect_id"
		this.method = HttpMethod.POST
		this.path = "api/v1/orders/by-payment-url/redirect"
		this.parser = ObjectParser
	}

	/**
	 * The caller provides the error handler here, and the response goes to TokenParser instead of
	 * ObjectParser.
	 */
	constructor(body: ExchangeUserTokenDto, errorHandler: ErrorHandler) : super(errorHandler) {
		this.kind = 2
		this.body = body
		this.key = "exchange-user-token"
		this.path = "api/v1/exchange-user-token"
		this.method = HttpMethod.POST
		this.parser = TokenParser
	}

	override fun serializeBody(): JsonObject {
		return when (kind) {
			// Each cast is safe only because the same constructor set both fields; for example,
			// kind 0 comes solely with a CreateRedirectIdDto body.
			0 -> JsonCodec.json.encodeToJsonElement(CreateRedirectIdDto.serializer(), body as CreateRedirectIdDto).jsonObject
			1 -> JsonCodec.json.encodeToJsonElement(PaymentUrlMetaInfoDto.serializer(), body as PaymentUrlMetaInfoDto).jsonObject
			else -> JsonCodec.json.encodeToJsonElement(ExchangeUserTokenDto.serializer(), body as ExchangeUserTokenDto).jsonObject
		}
	}
}
