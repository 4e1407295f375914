package app.evsator;

import serialization2.ObjectSerializer;

public final class ScoreWeightsCompanion {
	/**
	 * ScoreWeights.Companion is this class, so ScoreWeights resolves to PieceSerializer.
	 */
	public final ObjectSerializer serializer()
	{
		return PieceSerializer.INSTANCE;
	}
}
