package app.evsator;

public final class TrainingSettingsCompanion {
    /**
     * Always returns the one shared UserSkillSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return UserSkillSerializer.INSTANCE;
    }
}
