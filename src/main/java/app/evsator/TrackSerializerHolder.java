/*
 * Returns the same TranslationsSerializer instance on every call; ShowList keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TrackSerializerHolder {

    public final KSerializer serializer() {
        return TranslationsSerializer.INSTANCE;
    }
}
