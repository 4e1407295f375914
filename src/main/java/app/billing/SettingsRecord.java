/*
 * Serializable record of a key, its value, and start and end offsets, with the serializer exposed
 * through Companion.
 */
package app.billing;

import kotlinx.serialization.Serializable;

@Serializable
public final class SettingsRecord {
   public static final SettingsRecordCompanion Companion = new SettingsRecordCompanion();
   public String value;
   public String key;
   public int startOffset;
   public int endOffset;
}
