/*
 * Serializable bundle of url and method strings plus a TimedText params object.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class TextBundle {
	public static final CloudResponseRedirectCompanion Companion = new CloudResponseRedirectCompanion();
	public String url;
   public String method;
   public TimedText params;
}
