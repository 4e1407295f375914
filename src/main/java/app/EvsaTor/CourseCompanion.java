/*
 * Returns SpeakingImageSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class CourseCompanion {
    public final KSerializer serializer() {
        return SpeakingImageSerializer.INSTANCE;
    }
}
