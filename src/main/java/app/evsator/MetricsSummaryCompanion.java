/*
 * Exposes UserRatingSerializer.INSTANCE through serializer(); MetricsSummary uses it as its
 * Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class MetricsSummaryCompanion {
	public final KSerializer serializer() {
		return UserRatingSerializer.INSTANCE;
	}
}
