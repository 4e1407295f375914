/*
 * Hands out SongPreviewSerializer.INSTANCE, typed for MusicTrack, the same object on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MusicTrackCompanion {
    public final KSerializer<MusicTrack> serializer() {
        return SongPreviewSerializer.INSTANCE;
    }
}
