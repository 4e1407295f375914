/*
 * Returns ListeningTextSerializer.INSTANCE, whose descriptor ContentBundle also names when a
 * required field is missing.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ContentBundleCompanion {
    public final KSerializer serializer() {
        return ListeningTextSerializer.INSTANCE;
    }
}
