/*
 * Serializable trio of a paReq string, a long md and a termUrl string.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TimedText {
	public static final CloudResponseParamsCompanion Companion = new CloudResponseParamsCompanion();
	public String paReq;
   public long md;
   public String termUrl;
}
