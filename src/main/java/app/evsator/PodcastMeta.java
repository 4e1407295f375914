/*
 * Serializable record of an int id, five strings and four int counts, all Java defaults after the
 * no-argument constructor; its Companion supplies TokenSerializer2.
 */
package app.evsator;

import kotlinx.serialization.Serializable;

@Serializable
public final class PodcastMeta {

    public int id;
    public String feedUrl;
    public String title;
    public String author;
    public String description;
    public String imageUrl;
    public int episodeCount;
    public int durationSeconds;
    public int sizeBytes;
    public int rank;

    public static final MetaSerializerHolder Companion = new MetaSerializerHolder();

    public PodcastMeta() {
    }
}
