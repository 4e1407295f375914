/*
 * Supplies ContactCard's serializer by returning ExpressionSerializer.INSTANCE, typed as
 * KSerializer of ContactCard.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ContactCardCompanion {
    public final KSerializer<ContactCard> serializer() {
        return ExpressionSerializer.INSTANCE;
    }
}
