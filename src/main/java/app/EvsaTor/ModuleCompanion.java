/*
 * Returns SpeakingImgInputSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ModuleCompanion {
    public final KSerializer serializer() {
        return SpeakingImgInputSerializer.INSTANCE;
    }
}
