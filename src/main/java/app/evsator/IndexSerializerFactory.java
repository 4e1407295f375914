package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves ChoiceList.Companion, returning DanetkaWordResultArraySerializer.INSTANCE typed for
 * ChoiceList.
 */
public final class IndexSerializerFactory {
    public final KSerializer<ChoiceList> serializer() {
        return DanetkaWordResultArraySerializer.INSTANCE;
    }
}
