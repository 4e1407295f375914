/*
 * Returns QuestionSerializer.INSTANCE, from the app.evsator package, as this companion's
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;
import app.evsator.QuestionSerializer;

public final class SessionCompanion {
    public final KSerializer serializer() {
        return QuestionSerializer.INSTANCE;
    }
}
