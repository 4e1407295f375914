/*
 * Holds one scored word result with seven fields, all required when DanetkaWordResultSerializer
 * decodes it.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = DanetkaWordResultSerializer::class)
data class DanetkaWordResult(
  val wordId: Int,
  val word: String,
  val isCorrect: Boolean,
  val time: String,
  val translation: String,
  val fakeTranslation: String,
  val correct: Int
) {
  companion object;
}
