/*
 * Keeps a fixed list of nine default podcast entries as string triples, plus a getter that hands
 * out one shared PodcastFeed object.
 */
package app.evsator;

import java.util.List;

/**
 * Default podcast catalog.
 */
public abstract class Catalog {

    public static final List<kotlin.Triple<String, String, String>> DEFAULT_PODCASTS = kotlin.collections.CollectionsKt.listOf(new kotlin.Triple[]{
            new kotlin.Triple("daily-english", "Daily English", "Daily English"),
            new kotlin.Triple("awesomeilya", "Awesomeilya", "Awesomeilya"),
            new kotlin.Triple("english-cafe", "English Caf\u00e9", "English Caf\u00e9"),
            new kotlin.Triple("british-council", "LearnEnglish", "LearnEnglish"),
            new kotlin.Triple("listen-to-english", "Listen To English", "Listen To English"),
            new kotlin.Triple("ae-podcast", "AE Podcast", "AE Podcast"),
            new kotlin.Triple("slow-english", "Slow English", "Slow English"),
            new kotlin.Triple("six-minute-english", "Six Minute English", "Six Minute English"),
            new kotlin.Triple("phrasal-verbs-podcast", "Phrasal Verbs", "Phrasal Verbs")
    });

    /**
     * Reads the static PodcastCatalog.DEFAULT field on every call instead of building a catalog.
     */
    public static final PodcastFeed getDefaultCatalog() {
        // No new feed is built and DEFAULT_PODCASTS is not read here; every call returns the same
        // instance.
        return PodcastFeed.INSTANCE;
    }
}
