/*
 * Serializable box around a single float, serialized through FloatCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class FloatWrapper {
   public float value;
   public static final FloatCompanion Companion = new FloatCompanion();

}
