/*
 * Logger2 result compared and hashed by its text alone, so two results that differ only in type
 * are equal.
 */
package auth

import base.Logger2

class TextResult(
  type: Int,
  text: Any
) : Logger2(type, text) {

  override fun equals(other: Any?): Boolean {
    return other is TextResult && (value as String) == (other.value as String)
  }

  override fun hashCode(): Int {
    return (value as String).hashCode()
  }
}
