package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class LessonGroupCompanion {
    /**
     * Returns TranslateTextSerializer.INSTANCE, the serializer LessonGroup reports missing fields
     * against.
     */
    public final ObjectSerializer serializer() {
        return TranslateTextSerializer.INSTANCE;
    }
}
