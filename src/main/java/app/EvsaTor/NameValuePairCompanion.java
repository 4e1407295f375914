package app.evsator;

import serialization2.ObjectSerializer;

public final class NameValuePairCompanion {
	/**
	 * NameValuePair.Companion is this class, so NameValuePair resolves to ErrorsSerializer.
	 */
	public final ObjectSerializer serializer()
	{
		return ErrorsSerializer.INSTANCE;
	}
}
