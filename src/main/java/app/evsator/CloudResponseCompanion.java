/*
 * Exposes CloudResponseSerializer.INSTANCE through serializer(); TopLevelContainer uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudResponseCompanion {
	public final KSerializer serializer() {
		return CloudResponseSerializer.INSTANCE;
	}
}
