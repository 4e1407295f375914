package app.evsator;

import app.collections.ListUtils2;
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
				return ListUtils2.joinToString(
						weights.tags,
						"",
						null,
						null,
						new ErrorHandler(19),
						30);
			default:
				return ListUtils2
						.joinToString(
								weights.tags,
								"",
								null,
								null,
								new ErrorHandler(20),
								30);
		}
	}
}
