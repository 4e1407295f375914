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
     * Only name defaults to "". An absent email, phone or verified stays null, so verified can be
     * true, false or null.
     */
    public Reminder(int i, String str, String str2, String str3, Boolean bool) {
        this.name = (i & 1) == 0 ? "" : str;
        if ((i & 2) == 0) {
            this.email = null;
        } else {
            this.email = str2;
        }
        if ((i & 4) == 0) {
            this.phone = null;
        } else {
            this.phone = str3;
        }
        if ((i & 8) == 0) {
            this.verified = null;
        } else {
            this.verified = bool;
        }
    }
}
