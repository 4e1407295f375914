package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudResponseCompanion {
	/**
	 * TopLevelContainer.Companion is this class, so it resolves to CloudResponseSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CloudResponseSerializer.INSTANCE;
	}
}
