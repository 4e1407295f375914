/*
 * Exposes CloudAfter3DSResponseSerializer.INSTANCE through serializer(); ItemList uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CloudAfter3DSResponseCompanion {
	public final KSerializer serializer() {
		return CloudAfter3DSResponseSerializer.INSTANCE;
	}
}
