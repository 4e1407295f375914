/*
 * Supplies the PaymentMethodSerializer singleton as TitledPair's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TitledPairCompanion {
    public final KSerializer serializer() {
        return PaymentMethodSerializer.INSTANCE;
    }
}
