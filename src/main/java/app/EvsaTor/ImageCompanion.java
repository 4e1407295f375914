/*
 * Returns OldCommunicationSelectSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ImageCompanion {
    public final KSerializer serializer() {
        return OldCommunicationSelectSerializer.INSTANCE;
    }
}
