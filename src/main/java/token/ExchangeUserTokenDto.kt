package token

import kotlinx.serialization.Serializable

/**
 * The body of the user token exchange request (PaymentRequest kind 2). Its fields stand nowhere
 * in the tree (no caller builds one and no JSON key is written for it), so it holds none and
 * encodes as an empty object.
 */
@Serializable
class ExchangeUserTokenDto
