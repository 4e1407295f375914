package app.evsator;

import kotlinx.serialization.KSerializer;

/** Companion of {@link ContentBlock} (a search result block): hands out its serializer. */
public final class SettingSerializerHolder {

    public final KSerializer serializer() {
        return SearchResultSerializer.INSTANCE;
    }
}
