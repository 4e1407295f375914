/*
 * Serializable record holding one mutable title, with its serializer reached through Companion.
 */
package app.billing;

import kotlinx.serialization.Serializable;

@Serializable
public final class ArchiveRecord {
   public static final ArchiveRecordCompanion Companion = new ArchiveRecordCompanion();
   public String title;
}
