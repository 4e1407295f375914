package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ChapterCompanion {
    /**
     * Returns OldSentenceImgSerializer.INSTANCE; no serializer is built per call.
     */
    public final ObjectSerializer serializer() {
        return OldSentenceImgSerializer.INSTANCE;
    }
}
