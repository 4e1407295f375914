/*
 * Exposes the shared TokenSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TokenCompanion {
	public final KSerializer serializer()
	{
		return TokenSerializer.INSTANCE;
	}
}
