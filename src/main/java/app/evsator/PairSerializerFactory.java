package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Returns the package's own PairSerializer, not the kotlinx internal PairSerializer that
 * LazyFactory imports.
 */
public final class PairSerializerFactory {
    public final KSerializer serializer() {
        return PairSerializer.INSTANCE;
    }
}
