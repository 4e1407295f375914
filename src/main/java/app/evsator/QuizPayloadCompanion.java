/*
 * Supplies the PaymentMethodDataSerializer singleton as QuizPayload's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class QuizPayloadCompanion {
    public final KSerializer serializer() {
        return PaymentMethodDataSerializer.INSTANCE;
    }
}
