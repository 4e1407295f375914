package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class TextBundle {
	public static final CloudResponseRedirectCompanion Companion = new CloudResponseRedirectCompanion();
	public String title;
   public String subtitle;
   /**
    * timedText stays null until assigned; Companion supplies CloudResponseRedirectSerializer.
    */
   public TimedText timedText;
}
