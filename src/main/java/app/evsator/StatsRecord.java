/*
 * Serializable counter record whose four int fields start at 0 and lastUpdated at null;
 * StatsBundle holds it singly and in lists.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class StatsRecord {
	/**
	 * Companion.serializer() returns WordsmanRatingItemSerializer.INSTANCE for this model.
	 */
	public static final StatsRecordCompanion Companion = new StatsRecordCompanion();
   public int correct;
   public int wrong;
   public int streak;
   public int total;
   public String lastUpdated;
}
