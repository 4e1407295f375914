/*
 * Exposes PieceSerializer.INSTANCE through serializer(); ScoreWeights uses it as its Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ScoreWeightsCompanion {
	public final KSerializer serializer()
	{
		return PieceSerializer.INSTANCE;
	}
}
