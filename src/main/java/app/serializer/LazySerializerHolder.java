package app.serializer;

import kotlin.Lazy;

import kotlinx.serialization.KSerializer;

/**
 * Gives access to a lazily created serializer.
 */
public final class LazySerializerHolder {

    /**
     * Returns the serializer held by the lazy value.
     */
    public final KSerializer serializer() {
        // The first call creates the serializer; later calls return that same object.
        return (KSerializer) ((Lazy) SimplifiedPaymentStatus.serializer).getValue();
    }

}
