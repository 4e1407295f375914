/*
 * Each call returns the shared TestsSerializer.INSTANCE rather than building a serializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ProgressSerializer {
    public final KSerializer serializer() {
        return TestsSerializer.INSTANCE;
    }
}
