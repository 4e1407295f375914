package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through TextListModel.Companion, always the same singleton.
 */
public final class TextListModelCompanion {
    public final ObjectSerializer serializer() {
        return CategorySerializer3.INSTANCE;
    }
}
