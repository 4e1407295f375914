/*
 * Type-3 error carrying a caller-supplied description and an optional cause, compared by both.
 */
package auth

import base.Logger2

class DescriptiveError(
  description: String,
  val cause: Throwable?
) : Logger2(3, description) {

  override fun equals(other: Any?): Boolean {
    // Casting value to String throws ClassCastException if Logger2 holds anything else there.
    return other is DescriptiveError
      && (value as String) == (other.value as String)
      && cause == other.cause
  }

  override fun hashCode(): Int {
    var result = (value as String).hashCode()
    result = 31 * result + (cause?.hashCode() ?: 0)
    return result
  }
}
