package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves RangeValue.Companion, returning HistoryElementSerializer.INSTANCE typed for RangeValue.
 */
public final class RangeSerializerFactory {
    public final KSerializer<RangeValue> serializer() {
        return HistoryElementSerializer.INSTANCE;
    }
}
