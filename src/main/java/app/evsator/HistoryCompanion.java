/*
 * Supplies a raw, untyped KSerializer by returning WordSerializer2.INSTANCE on each call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class HistoryCompanion {
    public final KSerializer serializer() {
        return WordSerializer2.INSTANCE;
    }
}
