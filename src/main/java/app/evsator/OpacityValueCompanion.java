/*
 * Supplies OpacityValue's serializer, returning PropertiesSerializer.INSTANCE as a raw
 * KSerializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class OpacityValueCompanion {
    public final KSerializer serializer() {
        return PropertiesSerializer.INSTANCE;
    }
}
