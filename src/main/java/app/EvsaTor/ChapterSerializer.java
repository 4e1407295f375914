/*
 * Each call returns the shared BigTextSerializer.INSTANCE rather than building a serializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ChapterSerializer {
    public final KSerializer serializer() {
        return BigTextSerializer.INSTANCE;
    }
}
