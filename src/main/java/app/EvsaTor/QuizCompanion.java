/*
 * Returns TeacherLessonKnowledgeTestDataOldPuzzleImgSerializer.INSTANCE whenever a caller asks
 * this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class QuizCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataOldPuzzleImgSerializer.INSTANCE;
    }
}
