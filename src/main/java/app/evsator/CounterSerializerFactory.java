/*
 * Stateless factory returning the static PersonSerializer.INSTANCE on every call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CounterSerializerFactory {
    public final KSerializer serializer() {
        return PersonSerializer.INSTANCE;
    }
}
