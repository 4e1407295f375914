/*
 * Returns SpeakingImgSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ReceiptCompanion {
    public final KSerializer serializer() {
        return SpeakingImgSerializer.INSTANCE;
    }
}
