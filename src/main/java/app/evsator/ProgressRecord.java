package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ProgressRecord {
	public static final OpenedCharCompanion Companion = new OpenedCharCompanion();

	/**
	 * The row and column of an opened crossword letter.
	 */
	public int row;
   public String letter;
   public int col;
}
