/*
 * Type-3 error for a missing browser; instances are equal when message and cause match.
 */
package auth

import base.Logger2

class BrowserMissingError(
  val cause: Throwable?
) : Logger2(
  3,
  "Error. Make sure you have a browser installed."
) {

  override fun equals(other: Any?): Boolean {
    return other is BrowserMissingError
      && (value as String) == (other.value as String)
      && cause == other.cause
  }

  override fun hashCode(): Int {
    var result = (value as String).hashCode()
    // A null cause contributes 0, keeping hashCode consistent with equals.
    result = 31 * result + (cause?.hashCode() ?: 0)
    return result
  }
}
