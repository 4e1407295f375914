/*
 * Serves Code.Companion by returning DictionaryHistoryWordSerializer.INSTANCE, keeping no state.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CodeSerializerFactory {
    public final KSerializer serializer() {
        return DictionaryHistoryWordSerializer.INSTANCE;
    }
}
