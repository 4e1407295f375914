package app.serializer;

import kotlin.Lazy;

import serialization2.ObjectSerializer;

/**
 * Gives access to a lazily created serializer.
 */
public final class LazySerializerHolder {

    /**
     * Returns the serializer held by the lazy value.
     */
    public final ObjectSerializer serializer() {
        // The first call creates the serializer; later calls return that same object.
        return (ObjectSerializer) ((Lazy) SimplifiedPaymentStatus.serializer).getValue();
    }

}
