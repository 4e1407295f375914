package app.evsator;

public final class OpacityValueCompanion {
    /**
     * Always returns the one shared PropertiesSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return PropertiesSerializer.INSTANCE;
    }
}
