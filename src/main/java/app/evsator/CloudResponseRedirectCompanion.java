/*
 * Exposes CloudResponseRedirectSerializer.INSTANCE through serializer(); TextBundle uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudResponseRedirectCompanion {
	public final KSerializer serializer() {
		return CloudResponseRedirectSerializer.INSTANCE;
	}
}
