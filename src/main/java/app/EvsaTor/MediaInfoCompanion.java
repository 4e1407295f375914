package app.evsator;

public final class MediaInfoCompanion {
    /**
     * Hands back one shared serializer object; nothing is built per call.
     */
    public final kt.zzc serializer() {
        return ServerInfoSerializer.INSTANCE;
    }
}
