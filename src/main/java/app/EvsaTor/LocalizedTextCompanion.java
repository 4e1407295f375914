/*
 * Returns RightSerializer.INSTANCE, typed as the KSerializer for LocalizedText.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class LocalizedTextCompanion {
    public final KSerializer<LocalizedText> serializer() {
        return RightSerializer.INSTANCE;
    }
}
