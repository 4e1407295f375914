/*
 * Serializable node holding a status string, a TextPair of errors and a TextBundle redirect.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextContainer {
   public static final CloudResponseDataCompanion Companion = new CloudResponseDataCompanion();
   public String status;
   public TextPair errors;
   public TextBundle redirect;
}
