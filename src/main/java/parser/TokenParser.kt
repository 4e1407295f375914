package parser

/** The reply is a user token (the user token exchange request). */
object TokenParser : Parser
