/*
 * Lazily builds the tags text of a ScoreWeights; its no-arg constructor passes variant 0 and its
 * mask constructor variant 1, and the join reads tags only on the first Lazy read.
 */
package app.evsator;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import app.net.ErrorHandler;

public final class ScoreWeightsDefaults implements Function0 {
	public final int variant;
	public final ScoreWeights weights;

	public ScoreWeightsDefaults(ScoreWeights weights, int variant) {
		this.variant = variant;
		this.weights = weights;
	}

	@Override
	public final Object invoke() {
		// Both variants join tags with an empty separator; they differ only in ErrorHandler index,
		// 19 versus 20.
		switch (variant) {
			case 0:
				return CollectionsKt.joinToString(
						weights.tags,
						"",
						"",
						"",
						-1, "...", new ErrorHandler(19));
			// Every variant other than 0 takes this branch.
			default:
				return CollectionsKt
						.joinToString(
								weights.tags,
								"",
								"",
								"",
								-1, "...", new ErrorHandler(20));
		}
	}
}
