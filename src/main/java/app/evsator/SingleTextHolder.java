/*
 * Serializable wrapper holding one text string, serialized through SingleTextHolderCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class SingleTextHolder {
  public static final SingleTextHolderCompanion Companion = new SingleTextHolderCompanion();
  public String text;
}
