/*
 * Returns the same LangSerializer instance on every call; ShowEntry keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ShowSerializerHolder {

    public final KSerializer serializer() {
        return LangSerializer.INSTANCE;
    }
}
