/*
 * Serializable mentor contact channel whose channelKey is a key string, with title and enabled as
 * plain properties; getDisplayName turns the key into a label for display.
 */
package app.evsator;

import localization.Strings;
import kotlinx.serialization.Serializable;

@Serializable
public final class MentorContact {
    public static final MentorContactCompanion Companion = new MentorContactCompanion();
    public String channelKey;
    public String title;
    public boolean enabled;

    public final String getTitle() {
        return this.title;
    }

    public final String getDisplayName() {
        String key = this.channelKey;
        // Checks run in the order whatsapp, email, phone, sms as case-sensitive substring matches,
        // and the first hit wins. For example, "mentors_email_1" gives "E-mail", and a key
        // matching none gives "".
        return kotlin.text.StringsKt.contains(key, "mentors_whatsapp", false) ? "Мессенджер" : kotlin.text.StringsKt.contains(key, "mentors_email", false) ? "E-mail" : kotlin.text.StringsKt.contains(key, "mentors_phone", false) ? Strings.getString("notifications_ring_type") : kotlin.text.StringsKt.contains(key, "mentors_sms", false) ? "SMS" : "";
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final String getChannelKey() {
        return this.channelKey;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
