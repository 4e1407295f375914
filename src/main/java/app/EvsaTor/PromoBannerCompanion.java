package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through PromoBanner.Companion, always the same singleton.
 */
public final class PromoBannerCompanion {
    public final ObjectSerializer serializer() {
        return BannerSerializer.INSTANCE;
    }
}
