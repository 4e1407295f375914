/*
 * Exposed as ReportData.Companion, serializer() returns the shared ProgressSerializer7 INSTANCE.
 */
package app.evsator;

import kotlinx.serialization.KSerializer;

public final class ReportDataCompanion {
    public final KSerializer serializer() {
        return ProgressSerializer7.INSTANCE;
    }
}
