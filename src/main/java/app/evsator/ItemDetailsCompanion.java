/*
 * Exposes CrosswordWordSerializer.INSTANCE, typed as the serializer for ItemDetails.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ItemDetailsCompanion {
	public final KSerializer<ItemDetails> serializer() {
		return CrosswordWordSerializer.INSTANCE;
	}
}
