/*
 * Returns PhrasesLinkPhraseSerializer.INSTANCE, typed as the KSerializer for Review.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class ReviewCompanion {
    public final KSerializer<Review> serializer() {
        return PhrasesLinkPhraseSerializer.INSTANCE;
    }
}
