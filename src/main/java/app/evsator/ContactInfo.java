/*
 * Serializable holder for a contact's full name, plus a conversation link and its description.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class ContactInfo {
   public String fullName;
   public String conversationUrl;
   public String conversationDescription;
   public static final ContactInfoCompanion Companion = new ContactInfoCompanion();

}
