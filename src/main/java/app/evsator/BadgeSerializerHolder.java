/*
 * Returns the same BadgeSerializer instance on every call; Product keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class BadgeSerializerHolder {

    public final KSerializer serializer() {
        return BadgeSerializer.INSTANCE;
    }
}
