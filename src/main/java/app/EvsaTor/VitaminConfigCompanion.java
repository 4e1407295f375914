package app.evsator;

import serialization2.ObjectSerializer;

/**
 * Serializer reached through VitaminConfig.Companion, always the same singleton.
 */
public final class VitaminConfigCompanion {
    public final ObjectSerializer serializer() {
        return MailingPreviewSerializer.INSTANCE;
    }
}
