/*
 * Exposed as CountFlag.Companion, serializer() returns the shared ProgressSerializer8 INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class CountFlagCompanion {
    public final KSerializer serializer() {
        return ProgressSerializer8.INSTANCE;
    }
}
