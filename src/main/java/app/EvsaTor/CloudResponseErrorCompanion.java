package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudResponseErrorCompanion {
	/**
	 * TextPair.Companion is this class, so TextPair resolves to CloudResponseErrorSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CloudResponseErrorSerializer.INSTANCE;
	}
}
