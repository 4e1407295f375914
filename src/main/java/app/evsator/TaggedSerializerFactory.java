package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves TaggedValue.Companion by returning FakeTranslationSerializer.INSTANCE on each call.
 */
public final class TaggedSerializerFactory {
    public final KSerializer serializer() {
        return FakeTranslationSerializer.INSTANCE;
    }
}
