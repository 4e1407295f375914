package app.evsator;

import serialization2.ObjectSerializer;

public final class CloudResponseRedirectCompanion {
	/**
	 * TextBundle.Companion is this class, so TextBundle resolves to
	 * CloudResponseRedirectSerializer.
	 */
	public final ObjectSerializer serializer() {
		return CloudResponseRedirectSerializer.INSTANCE;
	}
}
