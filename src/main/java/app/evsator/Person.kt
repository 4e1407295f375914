/*
 * Holds a name and an img string as lateinit properties, which PersonSerializer sets.
 */
package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = PersonSerializer::class)
class Person {
  lateinit var name: String
  lateinit var img: String

  companion object;
}
