package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ProgressRecord {
	public static final OpenedCharCompanion Companion = new OpenedCharCompanion();

	/**
	 * Nothing here keeps current within total; both are independent ints.
	 */
	public int current;
   public String label;
   public int total;
}
