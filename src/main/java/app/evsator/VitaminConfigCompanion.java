/*
 * Supplies the MailingPreviewSerializer singleton as VitaminConfig's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class VitaminConfigCompanion {
    public final KSerializer serializer() {
        return MailingPreviewSerializer.INSTANCE;
    }
}
