package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class MetricsSummary {
	public static final MetricsSummaryCompanion Companion = new MetricsSummaryCompanion();

	/**
	 * total, average and peak default to 0; period defaults to null.
	 */
	public int total;
	public String period;
	public int average;
   public int peak;
}
