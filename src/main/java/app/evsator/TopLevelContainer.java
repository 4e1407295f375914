/*
 * Serializable root holding an int orderId and one TextContainer data node.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TopLevelContainer {
   public static final CloudResponseCompanion Companion = new CloudResponseCompanion();
   public int orderId;
   public TextContainer data;
}
