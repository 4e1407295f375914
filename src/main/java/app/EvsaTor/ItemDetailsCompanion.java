package app.evsator;

import serialization2.ObjectSerializer;

public final class ItemDetailsCompanion {
	/**
	 * ItemDetails.Companion is this class, so ItemDetails resolves to CrosswordWordSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CrosswordWordSerializer.INSTANCE;
	}
}
