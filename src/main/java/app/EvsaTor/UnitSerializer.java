/*
 * Each call returns the shared BaseDataSerializer.INSTANCE rather than building a serializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class UnitSerializer {
    public final KSerializer serializer() {
        return BaseDataSerializer.INSTANCE;
    }
}
