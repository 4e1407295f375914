package serialization2

/**
 * Carries the names of the missing fields alongside the message.
 */
public class MissingFieldsException(public val missingFields: List<String>, message: String?, cause: MissingFieldsException?) : SerializationException(message, cause)
