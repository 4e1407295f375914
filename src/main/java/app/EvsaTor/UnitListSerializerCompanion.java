/*
 * Returns DataSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class UnitListSerializerCompanion {
    public final KSerializer serializer() {
        return DataSerializer.INSTANCE;
    }
}
