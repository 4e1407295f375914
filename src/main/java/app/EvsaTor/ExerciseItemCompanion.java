/*
 * Returns TranslateSelectSerializer.INSTANCE, whose descriptor ExerciseItem also uses when it
 * reports missing lists.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ExerciseItemCompanion {
    public final KSerializer serializer() {
        return TranslateSelectSerializer.INSTANCE;
    }
}
