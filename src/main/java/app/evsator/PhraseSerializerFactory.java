package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Phrase.Companion by returning DictionaryCollectionSerializer.INSTANCE on each call.
 */
public final class PhraseSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryCollectionSerializer.INSTANCE;
    }
}
