package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudResponseDataCompanion {
	/**
	 * TextContainer.Companion is this class, so it resolves to CloudResponseDataSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CloudResponseDataSerializer.INSTANCE;
	}
}
