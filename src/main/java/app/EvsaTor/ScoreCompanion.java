/*
 * Returns InputSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ScoreCompanion {
    public final KSerializer serializer() {
        return InputSerializer.INSTANCE;
    }
}
