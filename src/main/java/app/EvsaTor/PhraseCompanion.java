/*
 * Returns TeacherLessonKnowledgeTestDataPhraseImgLinkSerializer.INSTANCE whenever a caller asks
 * this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class PhraseCompanion {
    public final KSerializer serializer() {
        return TeacherLessonKnowledgeTestDataPhraseImgLinkSerializer.INSTANCE;
    }
}
