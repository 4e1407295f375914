package app.evsator;

import kotlinx.serialization.Serializable;

/**
 * Serializable contact record with mutable strings that are null until set.
 */
@Serializable
public final class ContactInfo {
   public String address;
   public String email;
   public String phone;
   public static final ContactInfoCompanion Companion = new ContactInfoCompanion();

}
