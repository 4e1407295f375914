package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves RangeList.Companion, returning DictionaryWordRequestSerializer.INSTANCE typed for
 * RangeList.
 */
public final class RangeListSerializerFactory {
    public final KSerializer<RangeList> serializer() {
        return DictionaryWordRequestSerializer.INSTANCE;
    }
}
