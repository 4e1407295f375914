/*
 * Exposes CellSerializer.INSTANCE through serializer(); IntRange uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CellCompanion {
	public final KSerializer serializer() {
		return CellSerializer.INSTANCE;
	}
}
