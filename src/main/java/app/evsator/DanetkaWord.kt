package app.evsator

import kotlin.random.Random
import kotlinx.serialization.Serializable

/**
 * fakeTranslation is the only parameter without a default, matching the only required serial
 * element.
 */
@Serializable(with = DanetkaWordSerializer::class)
class DanetkaWord(
  val id: Int = 0,
  val difficulty: Int = 0,
  val word: String = "",
  val translation: String = "",
  val fakeTranslation: FakeTranslation,
  val pos: String? = null,
  // The translation when Random.nextBoolean() is true, otherwise the fake translation
  val visibleTranslation: String = if (Random.nextBoolean()) translation else fakeTranslation.value
) {
  // Serialized as the "ru" element
  class FakeTranslation {
    var value = ""
  }

  companion object;
}
