/*
 * Pairs a text piece with a flag, which SpanRangeCollector's mode 0 copies into keyboardInput.
 */
package app.layouts

data class KeyboardInputSubstring(var substring: String, val input: Boolean)
