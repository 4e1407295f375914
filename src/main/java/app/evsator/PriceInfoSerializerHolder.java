/*
 * Returns the same ProgressSerializer6 instance on every call; PriceInfo keeps one as Companion.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class PriceInfoSerializerHolder {

    public final KSerializer serializer() {
        return ProgressSerializer6.INSTANCE;
    }
}
