/*
 * Bundles an accent with a string and an optional list of sounds.
 */
package app.layouts

import app.evsator.Accent

data class Data(val accent: Accent, val string: String, val sounds: List<Any>?)
