/*
 * Exposes RoleSerializer.INSTANCE through serializer(); TextHolder uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class RoleCompanion {
	public final KSerializer serializer()
	{
		return RoleSerializer.INSTANCE;
	}
}
