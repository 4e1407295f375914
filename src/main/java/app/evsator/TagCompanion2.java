/*
 * Supplies the PlanParameterSerializer singleton; ResultEntry uses this class as its companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TagCompanion2 {
    public final KSerializer serializer() {
        return PlanParameterSerializer.INSTANCE;
    }
}
