package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class IntRange {
	public static final CellCompanion Companion = new CellCompanion();

	/**
	 * Nothing here requires start to be at most end.
	 */
	public int start;
   public int end;
}
