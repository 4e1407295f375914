/*
 * Returns SelectAnswerSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ProfileCompanion {
    public final KSerializer serializer() {
        return SelectAnswerSerializer.INSTANCE;
    }
}
