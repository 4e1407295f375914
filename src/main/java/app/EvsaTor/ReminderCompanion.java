package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ReminderCompanion {
    public final ObjectSerializer serializer() {
        // Returns SelectSoundImgAnswerSerializer.INSTANCE, used here as Reminder's serializer.
        return SelectSoundImgAnswerSerializer.INSTANCE;
    }
}
