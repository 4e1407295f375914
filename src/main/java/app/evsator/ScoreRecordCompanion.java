/*
 * Supplies ScoreRecord's serializer, returning VideoPieceRatingSerializer.INSTANCE typed as
 * KSerializer of ScoreRecord.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ScoreRecordCompanion {
    public final KSerializer<ScoreRecord> serializer() {
        return VideoPieceRatingSerializer.INSTANCE;
    }
}
