@file:OptIn(InternalSerializationApi::class)

package app.serializer

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * The only field, redirect_id, is required. Decoding input without it fails instead of producing
 * an empty id.
 */
@Serializable(with = CreateRedirectIdResponseDtoSerializer::class)
public data class CreateRedirectIdResponseDto(
  public val redirectId: String,
) {
  public companion object {}

  // Used by the serializer; each bit of seen1 marks a field read from the input.
  public constructor(seen1: Int, redirectId: String?) : this(
      if (1 != (seen1 and 1)) {
        throwMissingFieldException(seen1, 1, CreateRedirectIdResponseDtoSerializer.descriptor)
        // throwMissingFieldException always throws
        throw NullPointerException()
      } else {
        redirectId as String
      }
  )
}
