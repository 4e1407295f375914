package parser

/** The reply is a JSON object (the redirect id and payment url meta info requests). */
object ObjectParser : Parser
