/*
 * Supplies the PlanParamsSerializer singleton as a companion serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ReviewCompanion2 {
    public final KSerializer serializer() {
        return PlanParamsSerializer.INSTANCE;
    }
}
