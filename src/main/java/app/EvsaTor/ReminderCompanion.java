/*
 * Returns SelectSoundImgAnswerSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ReminderCompanion {
    public final KSerializer serializer() {
        return SelectSoundImgAnswerSerializer.INSTANCE;
    }
}
