/*
 * Returns SelectTextSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class PurchaseCompanion {
    public final KSerializer serializer() {
        return SelectTextSerializer.INSTANCE;
    }
}
