package app.evsator;

import serialization2.ObjectSerializer;

public final class CrosswordFinishedWordCompanion {
	/**
	 * Returns the static CrosswordFinishedWordSerializer.INSTANCE field on every call, creating
	 * nothing.
	 */
	public final ObjectSerializer serializer() {
		return CrosswordFinishedWordSerializer.INSTANCE;
	}
}
