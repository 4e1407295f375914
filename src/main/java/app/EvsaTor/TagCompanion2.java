package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through ResultEntry.Companion, always the same singleton.
 */
public final class TagCompanion2 {
    public final ObjectSerializer serializer() {
        return PlanParameterSerializer.INSTANCE;
    }
}
