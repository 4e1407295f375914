/*
 * Exposed as ChoiceItem.Companion, serializer() returns the shared UserLevelSerializer INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ChoiceItemCompanion {
    public final KSerializer serializer() {
        return UserLevelSerializer.INSTANCE;
    }
}
