/*
 * Returns SelectSoundSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class BadgeCompanion {
    public final KSerializer serializer() {
        return SelectSoundSerializer.INSTANCE;
    }
}
