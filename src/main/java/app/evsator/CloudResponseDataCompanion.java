/*
 * Exposes CloudResponseDataSerializer.INSTANCE through serializer(); TextContainer uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudResponseDataCompanion {
	public final KSerializer serializer() {
		return CloudResponseDataSerializer.INSTANCE;
	}
}
