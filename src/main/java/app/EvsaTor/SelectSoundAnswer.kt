package app.evsator

import kotlinx.serialization.Serializable

/**
 * Both fields have defaults, so either may be missing from the input when decoding.
 */
@Serializable
data class SelectSoundAnswer(
    val correctAnswer: List<String> = emptyList(),
    val wrongAnswer: List<String>? = null
): ContentMarker
