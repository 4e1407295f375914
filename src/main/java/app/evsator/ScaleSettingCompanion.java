/*
 * Supplies ScaleSetting's serializer, returning ProgressSerializer.INSTANCE as a raw KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ScaleSettingCompanion {
    public final KSerializer serializer() {
        return ProgressSerializer.INSTANCE;
    }
}
