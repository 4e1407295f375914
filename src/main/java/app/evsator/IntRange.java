/*
 * Serializable pair of int bounds, start and end, serialized through CellCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class IntRange {
	public static final CellCompanion Companion = new CellCompanion();

	public int start;
   public int end;
}
