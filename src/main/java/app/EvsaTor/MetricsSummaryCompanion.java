package app.evsator;

import serialization2.ObjectSerializer;

public final class MetricsSummaryCompanion {
	/**
	 * MetricsSummary.Companion is this class, so it resolves to UserRatingSerializer.
	 */
	public final ObjectSerializer serializer() {
		return UserRatingSerializer.INSTANCE;
	}
}
