package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class TextContainer {
   public static final CloudResponseDataCompanion Companion = new CloudResponseDataCompanion();
   public String id;
   /**
    * pair and bundle both stay null until assigned.
    */
   public TextPair pair;
   public TextBundle bundle;
}
