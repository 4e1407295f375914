/*
 * Returns SelectSoundImgSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class NotificationCompanion {
    public final KSerializer serializer() {
        return SelectSoundImgSerializer.INSTANCE;
    }
}
