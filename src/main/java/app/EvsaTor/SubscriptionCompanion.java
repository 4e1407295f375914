/*
 * Returns PhrasePartSerializer.INSTANCE whenever a caller asks this companion for its KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class SubscriptionCompanion {
    public final KSerializer serializer() {
        return PhrasePartSerializer.INSTANCE;
    }
}
