/*
 * Returns OldCommunicationSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class AudioCompanion {
    public final KSerializer serializer() {
        return OldCommunicationSerializer.INSTANCE;
    }
}
