/*
 * Supplies a raw KSerializer by returning VocabularyTestWordResultSerializer.INSTANCE on each
 * call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ProgressCompanion {
    public final KSerializer serializer() {
        return VocabularyTestWordResultSerializer.INSTANCE;
    }
}
