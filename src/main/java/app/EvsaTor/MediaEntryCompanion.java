/*
 * Returns TeacherLessonKnowledgeTestDataOldListeningImgAnswerSerializer.INSTANCE whenever a caller
 * asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class MediaEntryCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataOldListeningImgAnswerSerializer.INSTANCE;
    }
}
