/*
 * Serializable summary holding total, average and peak ints and a period string.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class MetricsSummary {
	public static final MetricsSummaryCompanion Companion = new MetricsSummaryCompanion();

	public int total;
	public String period;
	public int average;
   public int peak;
}
