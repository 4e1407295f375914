package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PodcastMeta {

    public int intInternalId;
    public String strSlug;
    public String strTitle;
    public String strArtist;
    public String strDescription;
    public String strArtwork;
    public int intEpisodeCount;
    public int intDurationHint;
    public int intFormatSize;
    public int intQualityNum;

    /**
     * Its serializer() returns TokenSerializer2.INSTANCE, not a class named after PodcastMeta.
     */
    public static final MetaSerializerHolder Companion = new MetaSerializerHolder();

    /**
     * Leaves every String null and every int zero until assigned.
     */
    public PodcastMeta() {
    }
}
