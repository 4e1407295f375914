/*
 * Returns the same ConfigSerializer instance on every call; Config2 exposes one of these as
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ConfigSerializerHolder {

    public final KSerializer serializer() {
        return ConfigSerializer.INSTANCE;
    }
}
