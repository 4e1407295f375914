package app.evsator;

import serialization2.ObjectSerializer;

public final class RoleCompanion {
	/**
	 * TextHolder.Companion is this class, so TextHolder resolves to RoleSerializer.
	 */
	public final ObjectSerializer serializer()
	{
		return RoleSerializer.INSTANCE;
	}
}
