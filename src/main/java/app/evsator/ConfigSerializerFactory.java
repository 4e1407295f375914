/*
 * Serves Config.Companion by returning DictionaryFullWordVideoSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ConfigSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryFullWordVideoSerializer.INSTANCE;
    }
}
