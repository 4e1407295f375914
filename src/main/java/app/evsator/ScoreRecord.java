package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * One row of a video puzzle rating: the numeric fields start at zero and name starts as null.
 */
@Serializable
public final class ScoreRecord {
    public static final ScoreRecordCompanion Companion = new ScoreRecordCompanion();
    public int userId;
    public String name;
    public float solveTime;
    public int mistakesCount;
    public int position;
}
