/*
 * Serializable record with one string field, which is empty after the no-argument constructor and
 * null after the int one.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class Config2 {

    public String str;

    public Config2() {
        str = "";
    }

    public Config2(int i) {
    }

    public static final ConfigSerializerHolder Companion = new ConfigSerializerHolder();
}
