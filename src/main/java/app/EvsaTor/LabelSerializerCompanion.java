package app.evsator;

import serialization2.ObjectSerializer;

public final class LabelSerializerCompanion {
    /**
     * Returns the shared UserInfoSerializer instance; nothing is built per call.
     */
    public final ObjectSerializer serializer() {
        return UserInfoSerializer.INSTANCE;
    }
}
