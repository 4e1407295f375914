package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ExerciseItemCompanion {
    /**
     * Returns TranslateSelectSerializer.INSTANCE, the serializer ExerciseItem reports missing
     * fields against.
     */
    public final ObjectSerializer serializer() {
        return TranslateSelectSerializer.INSTANCE;
    }
}
