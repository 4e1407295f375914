/*
 * Returns TeacherLessonKnowledgeTestDataOldTranslateTextSerializer.INSTANCE whenever a caller asks
 * this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class WordCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataOldTranslateTextSerializer.INSTANCE;
    }
}
