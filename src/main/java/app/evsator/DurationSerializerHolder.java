/*
 * Returns the same DurationSerializer instance on every call; Duration keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class DurationSerializerHolder {

    public final KSerializer serializer() {
        return DurationSerializer.INSTANCE;
    }
}
