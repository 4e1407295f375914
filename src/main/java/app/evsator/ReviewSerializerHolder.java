/*
 * Returns the same RightSerializer instance on every call to its serializer method.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ReviewSerializerHolder {

    public final KSerializer serializer() {
        return RightSerializer.INSTANCE;
    }
}
