package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * Mutable record: the numeric fields start at zero and label starts as null.
 */
@Serializable
public final class ScoreRecord {
    public static final ScoreRecordCompanion Companion = new ScoreRecordCompanion();
    public int score;
    public String label;
    public float ratio;
    public int attempts;
    public int durationSeconds;
}
