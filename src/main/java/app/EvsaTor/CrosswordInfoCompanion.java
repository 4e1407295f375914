package app.evsator;

import serialization2.ObjectSerializer;

public final class CrosswordInfoCompanion {
	/**
	 * Returns the static CrosswordInfoSerializer.INSTANCE field on every call, creating nothing.
	 */
	public final ObjectSerializer serializer() {
		return CrosswordInfoSerializer.INSTANCE;
	}
}
