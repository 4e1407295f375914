/*
 * Returns OldListeningImgSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class VideoCompanion {
    public final KSerializer serializer() {
        return OldListeningImgSerializer.INSTANCE;
    }
}
