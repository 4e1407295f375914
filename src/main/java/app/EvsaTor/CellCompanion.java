package app.evsator;

import serialization2.ObjectSerializer;

public final class CellCompanion {
	/**
	 * IntRange.Companion is this class, so IntRange resolves to CellSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CellSerializer.INSTANCE;
	}
}
