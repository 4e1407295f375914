/*
 * Serializable code and message string pair, serialized through CloudResponseErrorCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextPair {
   public static final CloudResponseErrorCompanion Companion = new CloudResponseErrorCompanion();
   public String code;
   public String message;
}
