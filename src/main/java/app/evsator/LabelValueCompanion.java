/*
 * Exposed as LabelValue.Companion, serializer() returns the shared AnswerSerializer3 INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LabelValueCompanion {
    public final KSerializer serializer() {
        return AnswerSerializer3.INSTANCE;
    }
}
