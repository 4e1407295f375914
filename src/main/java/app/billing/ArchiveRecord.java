package app.billing;

import serialization2.SerialAnnotation;

/**
 * Serializable record holding a single title, read through Companion.serializer().
 */
@SerialAnnotation
public final class ArchiveRecord {
   public static final ArchiveRecordCompanion Companion = new ArchiveRecordCompanion();
   public String title;
}
