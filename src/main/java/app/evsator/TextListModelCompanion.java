/*
 * Supplies the CategorySerializer3 singleton as TextListModel's serializer.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TextListModelCompanion {
    public final KSerializer serializer() {
        return CategorySerializer3.INSTANCE;
    }
}
