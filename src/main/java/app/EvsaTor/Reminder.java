/*
 * Holds four deserialized fields. An absent name becomes "", while an absent email, phone or
 * verified flag becomes null.
 */
package app.EvsaTor;

import kotlinx.serialization.Serializable;

@Serializable
public final class Reminder {
    public static final ReminderCompanion Companion = new ReminderCompanion();

    public final String email;

    public final String name;

    public final String phone;

    public final Boolean verified;

    /**
     * Bits 1, 2, 4 and 8 mark name, email, phone and verified. For example, seen=9 keeps name and
     * verified and sets email and phone to null.
     */
    public Reminder(int seen, String name, String email, String phone, Boolean verified) {
        this.name = (seen & 1) == 0 ? "" : name;
        if ((seen & 2) == 0) {
            this.email = null;
        } else {
            this.email = email;
        }
        if ((seen & 4) == 0) {
            this.phone = null;
        } else {
            this.phone = phone;
        }
        if ((seen & 8) == 0) {
            this.verified = null;
        } else {
            this.verified = verified;
        }
    }
}
