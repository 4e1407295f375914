/*
 * serializer() hands out the UserInfoSerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class LabelSerializerCompanion {
    public final KSerializer serializer() {
        return UserInfoSerializer.INSTANCE;
    }
}
