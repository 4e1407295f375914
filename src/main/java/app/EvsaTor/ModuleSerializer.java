package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class ModuleSerializer {
    public final ObjectSerializer serializer() {
        return ListeningSerializer2.INSTANCE;
    }
}
