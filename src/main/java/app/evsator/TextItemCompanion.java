/*
 * Supplies TextItem's serializer, returning UserVoiceLinkUploadSerializer.INSTANCE as a raw
 * KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TextItemCompanion {
    public final KSerializer serializer() {
        return UserVoiceLinkUploadSerializer.INSTANCE;
    }
}
