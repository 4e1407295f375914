package app.serializer;

import serialization2.ObjectSerializer;

public final class DateSerializerHolder {

    /**
     * Returns the shared INSTANCE, so every call gives the same serializer object.
     */
    public final ObjectSerializer serializer() {
        return CreateRedirectIdResponseDtoSerializer.INSTANCE;
    }

}
