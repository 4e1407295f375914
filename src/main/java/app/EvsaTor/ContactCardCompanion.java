package app.evsator;

public final class ContactCardCompanion {
    /**
     * Always returns the one shared ExpressionSerializer instance, never a new object.
     */
    public final kt.zzc serializer() {
        return ExpressionSerializer.INSTANCE;
    }
}
