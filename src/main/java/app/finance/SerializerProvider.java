package app.finance;

import serialization2.ObjectSerializer;

public final class SerializerProvider {

    /**
     * Builds a new AmountAdapter on every call. Nothing is cached, so callers never share an
     * instance.
     */
    public final ObjectSerializer serializer() {
        return new AmountAdapter();
    }

}
