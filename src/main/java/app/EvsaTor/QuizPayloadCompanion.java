package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through QuizPayload.Companion, always the same singleton.
 */
public final class QuizPayloadCompanion {
    public final ObjectSerializer serializer() {
        return PaymentMethodDataSerializer.INSTANCE;
    }
}
