/*
 * Returns SelectSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class AchievementCompanion {
    public final KSerializer serializer() {
        return SelectSerializer.INSTANCE;
    }
}
