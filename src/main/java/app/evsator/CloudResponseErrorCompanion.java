/*
 * Exposes CloudResponseErrorSerializer.INSTANCE through serializer(); TextPair uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudResponseErrorCompanion {
	public final KSerializer serializer() {
		return CloudResponseErrorSerializer.INSTANCE;
	}
}
