/*
 * Returns a new AmountAdapter as the serializer on each call.
 */
package app.finance;

import kotlinx.serialization.KSerializer;

public final class SerializerProvider {

    public final KSerializer serializer() {
        return new AmountAdapter();
    }

}
