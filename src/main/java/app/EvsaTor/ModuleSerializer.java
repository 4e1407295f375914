/*
 * Acts as LessonGroupData's Companion and returns ListeningSerializer2.INSTANCE, the same
 * serializer whose descriptor LessonGroupData reports in missing-field errors.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ModuleSerializer {
    public final KSerializer serializer() {
        return ListeningSerializer2.INSTANCE;
    }
}
