/*
 * serializer() hands out the UserInfoModuleSerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class NoteSerializerCompanion {
    public final KSerializer serializer() {
        return UserInfoModuleSerializer.INSTANCE;
    }
}
