package app.evsator;

public final class ChoiceItemCompanion {
    /**
     * Returns the same UserLevelSerializer that TestQuestionSerializers index 4 wraps for
     * ReportData.items.
     */
    public final kt.zzc serializer() {
        return UserLevelSerializer.INSTANCE;
    }
}
