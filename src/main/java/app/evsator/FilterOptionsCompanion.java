/*
 * Supplies FilterOptions' serializer by returning VocabularyTestSerializer.INSTANCE, typed as
 * KSerializer of FilterOptions.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class FilterOptionsCompanion {
    public final KSerializer<FilterOptions> serializer() {
        return VocabularyTestSerializer.INSTANCE;
    }
}
