package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class QuizCompanion {
    /**
     * Returns OldPuzzleImgSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldPuzzleImgSerializer.INSTANCE;
    }
}
