/*
 * Returns the same StatSerializer instance on every call; Stats keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class StatSerializerHolder {

    public final KSerializer serializer() {
        return StatSerializer.INSTANCE;
    }
}
