/*
 * Serializable person name whose parts can be derived from the full name. Both constructors split
 * fullName on a space to get firstName and lastName, then split lastName on a colon to get prefix
 * and suffix. This fills all four even when the input gives only fullName.
 */
package app.evsator;

import app.billing.AppUtils;
import kotlinx.serialization.Serializable;

@Serializable
public final class PersonName {
   public final String fullName;
   public final String prefix;
   public String nickname;
   public final String lastName;
   public int age;
   public String email;
   public final String firstName;
   public static final NameCompanion Companion = new NameCompanion();
   public final String suffix;

   // Used by the generated serializer: each bit of seen marks a field present in the input
   public PersonName(int seen, String fullName, int age, String nickname, String email, String firstName, String lastName, String prefix, String suffix) {
      String empty = "";
      // Bits 0x01 to 0x80 follow parameter order. A missing name part falls back to a value split
      // from the fields set above it, while a missing nickname or email stays null.
      if ((seen & 1) == 0) {
         this.fullName = "";
      } else {
         this.fullName = fullName;
      }
      if ((seen & 2) == 0) {
         this.age = 0;
      } else {
         this.age = age;
      }
      if ((seen & 4) == 0) {
         this.nickname = null;
      } else {
         this.nickname = nickname;
      }
      if ((seen & 8) == 0) {
         this.email = null;
      } else {
         this.email = email;
      }
      if ((seen & 0x10) == 0) {
         String part = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.fullName, " "), 0);
         // getOrNull gives null when the split yields too few pieces; that null becomes empty
         // text.
         this.firstName = part == null ? "" : part;
      } else {
         this.firstName = firstName;
      }
      if ((seen & 0x20) == 0) {
         // prefix and suffix split this.lastName, so lastName must be settled first, whether it
         // was read from input or derived.
         String part = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.fullName, " "), 1);
         this.lastName = part == null ? "" : part;
      } else {
         this.lastName = lastName;
      }
      if ((seen & 0x40) == 0) {
         String part = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.lastName, ":"), 0);
         this.prefix = part == null ? "" : part;
      } else {
         this.prefix = prefix;
      }
      if ((seen & 0x80) == 0) {
         String part = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.lastName, ":"), 1);
         this.suffix = part != null ? part : empty;
         return;
      }
      this.suffix = suffix;
   }

   /**
    * Builds the name from a full name alone; nickname and email stay null and age stays 0.
    */
   public PersonName(String fullName) {
      this.fullName = fullName;
      String first = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(fullName, " "), 0);
      this.firstName = first == null ? "" : first;
      String last = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(fullName, " "), 1);
      this.lastName = last == null ? "" : last;
      String head = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.lastName, ":"), 0);
      this.prefix = head == null ? "" : head;
      String tail = (String) kotlin.collections.CollectionsKt.getOrNull(AppUtils.splitString(this.lastName, ":"), 1);
      this.suffix = tail != null ? tail : "";
   }

}
