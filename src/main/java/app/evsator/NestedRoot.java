/*
 * Serializable root holding an int code and one NestedContainer.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class NestedRoot {
  public static final NestedRootCompanion Companion = new NestedRootCompanion();
  public int code;
  public NestedContainer container;
}
