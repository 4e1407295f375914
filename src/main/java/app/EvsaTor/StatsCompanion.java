package app.EvsaTor;

import serialization2.ObjectSerializer;

public final class StatsCompanion {
    public final ObjectSerializer serializer() {
        // Returns PuzzleSerializer.INSTANCE; no serializer is built per call.
        return PuzzleSerializer.INSTANCE;
    }
}
