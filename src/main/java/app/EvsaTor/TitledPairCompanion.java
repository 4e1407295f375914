package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through TitledPair.Companion, always the same singleton.
 */
public final class TitledPairCompanion {
    public final ObjectSerializer serializer() {
        return PaymentMethodSerializer.INSTANCE;
    }
}
