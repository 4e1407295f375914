package app.evsator;

/**
 * Serializable contact record with mutable strings that are null until set.
 */
@kt.zzg
public final class ContactInfo {
   public String address;
   public String email;
   public String phone;
   public static final ContactInfoCompanion Companion = new ContactInfoCompanion();

}
