/*
 * Holds a start and end offset as a plain value with structural equality.
 */
package app.layouts

data class KeyboardInputSpan(val start: Int, val end: Int)
