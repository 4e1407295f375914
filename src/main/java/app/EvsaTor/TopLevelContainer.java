package app.evsator;

import serialization2.SerializableModel;

@SerializableModel
public final class TopLevelContainer {
   public static final CloudResponseCompanion Companion = new CloudResponseCompanion();
   /**
    * Defaults before assignment: code is 0 and container is null.
    */
   public int code;
   public TextContainer container;
}
