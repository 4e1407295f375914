package app.evsator;

public final class ScaleSettingCompanion {
    /**
     * Always returns the one shared ProgressSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return ProgressSerializer.INSTANCE;
    }
}
