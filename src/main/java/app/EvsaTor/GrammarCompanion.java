/*
 * Returns PhrasesLinkSerializer.INSTANCE whenever a caller asks this companion for its
 * KSerializer.
 */
package app.EvsaTor;

import kotlinx.serialization.KSerializer;

public final class GrammarCompanion {
    public final KSerializer serializer() {
        return PhrasesLinkSerializer.INSTANCE;
    }
}
