/*
 * Returns TranslateTextSerializer.INSTANCE, whose descriptor LessonGroup also cites for missing
 * fields.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class LessonGroupCompanion {
    public final KSerializer serializer() {
        return TranslateTextSerializer.INSTANCE;
    }
}
