/*
 * Commits text when it equals previous or when force is set. It then calls onChanged if the text
 * differs or onMatch if it matches, clears pendingState and calls onDone. Otherwise it only calls
 * onChanged and leaves pending untouched.
 */
package app.steps

import androidx.compose.runtime.MutableState

class TextChangeAction(
  val value: String,
  val previous: String,
  val force: Boolean,
  val onChanged: (String) -> Unit,
  val onMatch: (String) -> Unit,
  val onDone: () -> Unit,
  val pendingState: MutableState<Boolean>
): () -> Unit {
  override operator fun invoke() {
    val current = value
    val prev = previous
    return if (current == prev || force) {
      if (current != prev) {
        onChanged(value)
      } else {
        onMatch(value)
      }
      pendingState.value = false
      onDone()
    } else onChanged(value)
  }
}
