/*
 * Supplies the PerevodilkaPreviewSerializer singleton as HtmlTextItem's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class HtmlTextItemCompanion {
    public final KSerializer serializer() {
        return PerevodilkaPreviewSerializer.INSTANCE;
    }
}
