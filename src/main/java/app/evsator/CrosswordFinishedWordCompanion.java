/*
 * Exposes the shared CrosswordFinishedWordSerializer.INSTANCE through serializer() and keeps no
 * fields.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CrosswordFinishedWordCompanion {
	public final KSerializer serializer() {
		return CrosswordFinishedWordSerializer.INSTANCE;
	}
}
