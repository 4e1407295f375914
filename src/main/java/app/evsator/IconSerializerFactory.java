package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Stateless factory returning the static DictionaryPhraseSerializer.INSTANCE on every call.
 */
public final class IconSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryPhraseSerializer.INSTANCE;
    }
}
