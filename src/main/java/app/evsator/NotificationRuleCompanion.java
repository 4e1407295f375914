/*
 * Supplies NotificationRule's serializer, returning WordSerializer.INSTANCE as a raw KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NotificationRuleCompanion {
    public final KSerializer serializer() {
        return WordSerializer.INSTANCE;
    }
}
