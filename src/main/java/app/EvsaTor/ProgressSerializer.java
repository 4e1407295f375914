package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ProgressSerializer {
    public final ObjectSerializer serializer() {
        return TestsSerializer.INSTANCE;
    }
}
