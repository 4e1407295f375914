/*
 * Label's Companion; serializer() returns the UserInfoPropertiesSerializer.INSTANCE object.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NoteStoreCompanion {
    public final KSerializer serializer() {
        return UserInfoPropertiesSerializer.INSTANCE;
    }
}
