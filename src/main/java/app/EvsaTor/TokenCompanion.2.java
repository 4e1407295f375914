package app.evsator;

import serialization2.ObjectSerializer;

public final class TokenCompanion {
	/**
	 * Returns the static TokenSerializer.INSTANCE field on every call, creating nothing.
	 */
	public final ObjectSerializer serializer()
	{
		return TokenSerializer.INSTANCE;
	}
}
