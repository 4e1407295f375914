/*
 * Serializable set of four int counters plus a source string, serialized through
 * MetricsRecordCompanion.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class MetricsRecord {
	public static final MetricsRecordCompanion Companion = new MetricsRecordCompanion();

	public int views;
	public int shares;
	public int likes;
	public int replies;
	public String source;
}
