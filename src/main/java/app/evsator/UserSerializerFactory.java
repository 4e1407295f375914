package app.evsator;

import kotlinx.serialization.KSerializer;

/**
 * Serves Dialog2.Companion by returning UserSerializer.INSTANCE on each call.
 */
public final class UserSerializerFactory {
    public final KSerializer serializer() {
        return UserSerializer.INSTANCE;
    }
}
