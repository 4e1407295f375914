/*
 * Acts as CourseSummary's Companion, and serializer() returns AnswerSerializer.INSTANCE.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class LinkSerializer {
    public final KSerializer serializer() {
        return AnswerSerializer.INSTANCE;
    }
}
