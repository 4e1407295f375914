/*
 * Returns TeacherLessonKnowledgeTestDataOldSentenceImgSerializer.INSTANCE whenever a caller asks
 * this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ChapterCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataOldSentenceImgSerializer.INSTANCE;
    }
}
