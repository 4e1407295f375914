/*
 * Supplies a raw, untyped KSerializer by returning VideopuzzlePreviewSerializer.INSTANCE on each
 * call.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ReviewCompanion {
    public final KSerializer serializer() {
        return VideopuzzlePreviewSerializer.INSTANCE;
    }
}
