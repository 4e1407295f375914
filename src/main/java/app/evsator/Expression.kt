/*
 * A serializable word/translation pair; @Required makes translation mandatory in input despite its
 * default.
 */
package app.evsator

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class Expression(
    val word: String,
    @Required val translation: String = " "
)
