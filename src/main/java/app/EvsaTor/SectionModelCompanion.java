package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through SectionModel.Companion, always the same singleton.
 */
public final class SectionModelCompanion {
    public final ObjectSerializer serializer() {
        return CatalogCompilationSerializer.INSTANCE;
    }
}
