package app.billing;

import serialization2.SerialAnnotation;

/**
 * Serializable record: a key, its value and a start/end offset pair.
 */
@SerialAnnotation
public final class SettingsRecord {
   public static final SettingsRecordCompanion Companion = new SettingsRecordCompanion();
   public String value;
   public String key;
   public int startOffset;
   public int endOffset;
}
