/*
 * Supplies a raw, untyped KSerializer by returning SubtitleSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CourseCompanion {
    public final KSerializer serializer() {
        return SubtitleSerializer.INSTANCE;
    }
}
