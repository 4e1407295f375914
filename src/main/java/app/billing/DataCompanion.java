package app.billing;

import serialization2.ObjectSerializer;

public final class DataCompanion {
    /**
     * Every call returns the same shared CookieSerializer.INSTANCE.
     */
    public final ObjectSerializer serializer() {
        return CookieSerializer.INSTANCE;
    }
}
