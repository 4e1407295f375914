/*
 * Serializable wrapper around one string value, serialized by VideoSerializer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class SingleValue2 {
   public String value;
   public static final SingleValueCompanion2 Companion = new SingleValueCompanion2();

}
