/*
 * Supplies the CatalogCompilationSerializer singleton as SectionModel's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class SectionModelCompanion {
    public final KSerializer serializer() {
        return CatalogCompilationSerializer.INSTANCE;
    }
}
