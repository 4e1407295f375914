/*
 * Exposes the shared CrosswordInfoSerializer.INSTANCE through serializer() and keeps no fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CrosswordInfoCompanion {
	public final KSerializer serializer() {
		return CrosswordInfoSerializer.INSTANCE;
	}
}
