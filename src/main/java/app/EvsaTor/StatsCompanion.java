/*
 * Returns PuzzleSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class StatsCompanion {
    public final KSerializer serializer() {
        return PuzzleSerializer.INSTANCE;
    }
}
