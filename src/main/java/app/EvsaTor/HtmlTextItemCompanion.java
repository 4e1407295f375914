package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through HtmlTextItem.Companion, always the same singleton.
 */
public final class HtmlTextItemCompanion {
    public final ObjectSerializer serializer() {
        return PerevodilkaPreviewSerializer.INSTANCE;
    }
}
