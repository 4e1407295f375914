/*
 * Exposed as TestResult.Companion, serializer() returns the shared TestResultSerializer INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class TestResultCompanion {
    public final KSerializer serializer() {
        return TestResultSerializer.INSTANCE;
    }
}
