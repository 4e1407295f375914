/*
 * serializer() returns the shared TestQuestionResultSerializer INSTANCE rather than building a new
 * one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ParamCompanion {
    public final KSerializer serializer() {
        return TestQuestionResultSerializer.INSTANCE;
    }
}
