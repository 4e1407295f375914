package app.evsator;

public final class ReportDataCompanion {
    /**
     * Hands out ProgressSerializer7.INSTANCE as the serializer for ReportData.
     */
    public final kt.zzc serializer() {
        return ProgressSerializer7.INSTANCE;
    }
}
