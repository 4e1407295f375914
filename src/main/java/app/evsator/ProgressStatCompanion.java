/*
 * Supplies the PhrasesMasterRatingSerializer singleton as ProgressStat's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ProgressStatCompanion {
    public final KSerializer serializer() {
        return PhrasesMasterRatingSerializer.INSTANCE;
    }
}
