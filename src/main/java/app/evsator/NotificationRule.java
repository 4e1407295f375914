/*
 * Serializable rule with an active flag and channel, schedule and label strings; only label and
 * schedule have getters.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class NotificationRule {
    public static final NotificationRuleCompanion Companion = new NotificationRuleCompanion();
    public boolean active;
    public String channel;
    public String schedule;
    public String label;

    public final String getLabel() {
        return this.label;
    }

    public final String getSchedule() {
        return this.schedule;
    }
}
