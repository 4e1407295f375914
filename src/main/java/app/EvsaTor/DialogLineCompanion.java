/*
 * Returns PhraseImgLinkPhraseSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class DialogLineCompanion {
    public final KSerializer serializer() {
        return PhraseImgLinkPhraseSerializer.INSTANCE;
    }
}
