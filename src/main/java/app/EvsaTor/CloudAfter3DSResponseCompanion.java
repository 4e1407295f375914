package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudAfter3DSResponseCompanion {
	/**
	 * ItemList.Companion is this class, so ItemList resolves to CloudAfter3DSResponseSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CloudAfter3DSResponseSerializer.INSTANCE;
	}
}
