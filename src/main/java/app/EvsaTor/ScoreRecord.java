package app.evsator;

/**
 * Mutable record: the numeric fields start at zero and label starts as null.
 */
@kt.zzg
public final class ScoreRecord {
    public static final ScoreRecordCompanion Companion = new ScoreRecordCompanion();
    public int score;
    public String label;
    public float ratio;
    public int attempts;
    public int durationSeconds;
}
