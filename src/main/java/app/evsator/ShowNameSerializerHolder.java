/*
 * Returns the same InfoSerializer instance on every call; ShowName keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ShowNameSerializerHolder {

    public final KSerializer serializer() {
        return InfoSerializer.INSTANCE;
    }
}
