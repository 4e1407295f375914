package app.evsator;

import serialization2.ObjectSerializer;

public final class NoteSerializerCompanion {
    /**
     * Returns the shared UserInfoModuleSerializer instance; nothing is built per call.
     */
    public final ObjectSerializer serializer() {
        return UserInfoModuleSerializer.INSTANCE;
    }
}
