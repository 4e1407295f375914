/*
 * serializer() hands out the UserSkillsHistorySerializer.INSTANCE object to its caller.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ContentGroupSerializerCompanion {
    public final KSerializer serializer() {
        return UserSkillsHistorySerializer.INSTANCE;
    }
}
