/*
 * serializer() returns the shared QuestionSerializer INSTANCE rather than building a new one.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ChoiceListCompanion {
    public final KSerializer serializer() {
        return QuestionSerializer.INSTANCE;
    }
}
