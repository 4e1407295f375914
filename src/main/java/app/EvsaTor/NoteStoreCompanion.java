package app.evsator;

import serialization2.ObjectSerializer;

public final class NoteStoreCompanion {
    /**
     * Label's serializer: always the shared UserInfoPropertiesSerializer instance.
     */
    public final ObjectSerializer serializer() {
        return UserInfoPropertiesSerializer.INSTANCE;
    }
}
