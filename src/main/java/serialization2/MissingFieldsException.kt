/*
 * Serialization error that lists the names of missing fields and can chain another such error as
 * its cause.
 */
package serialization2

import kotlinx.serialization.SerializationException

public class MissingFieldsException(public val missingFields: List<String>, message: String?, cause: MissingFieldsException?) : SerializationException(message, cause)
