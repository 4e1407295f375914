/*
 * Supplies a raw, untyped KSerializer by returning ExerciseItemSerializer.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ExerciseItemCompanion {
    public final KSerializer serializer() {
        return ExerciseItemSerializer.INSTANCE;
    }
}
