/*
 * Supplies the BannerSerializer singleton as PromoBanner's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PromoBannerCompanion {
    public final KSerializer serializer() {
        return BannerSerializer.INSTANCE;
    }
}
