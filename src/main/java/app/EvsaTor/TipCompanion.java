/*
 * Returns TeacherLessonKnowledgeTestDataOldTranslateSelectSerializer.INSTANCE whenever a caller
 * asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class TipCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataOldTranslateSelectSerializer.INSTANCE;
    }
}
