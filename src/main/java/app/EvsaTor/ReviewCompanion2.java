package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Always returns the same PlanParamsSerializer singleton.
 */
public final class ReviewCompanion2 {
    public final ObjectSerializer serializer() {
        return PlanParamsSerializer.INSTANCE;
    }
}
