package app.evsator;

public final class TestResultCompanion {
    /**
     * Returns the single shared TestResultSerializer instance for TestResult.
     */
    public final kt.zzc serializer() {
        return TestResultSerializer.INSTANCE;
    }
}
