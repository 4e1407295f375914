package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves HistoryEntry.Companion by returning HistoryEntrySerializer.INSTANCE, keeping no state.
 */
public final class HistorySerializerFactory {
    public final KSerializer serializer() {
        return HistoryEntrySerializer.INSTANCE;
    }
}
