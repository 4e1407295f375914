/*
 * Hands out MentorSerializer.INSTANCE as the kotlinx serializer for ContactInfo.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ContactInfoCompanion {
   public final KSerializer<ContactInfo> serializer() {
      return MentorSerializer.INSTANCE;
   }
}
