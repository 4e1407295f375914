package app.evsator;

import java.util.List;

/**
 * Default podcast catalog.
 */
public abstract class Catalog {

    public static final List DEFAULT_PODCASTS = ij.zzbz.zzbz(new zr.zzp[]{
            new zr.zzp("daily-english", "Daily English", "Daily English"),
            new zr.zzp("awesomeilya", "Awesomeilya", "Awesomeilya"),
            new zr.zzp("english-cafe", "English Caf\u00e9", "English Caf\u00e9"),
            new zr.zzp("british-council", "LearnEnglish", "LearnEnglish"),
            new zr.zzp("listen-to-english", "Listen To English", "Listen To English"),
            new zr.zzp("ae-podcast", "AE Podcast", "AE Podcast"),
            new zr.zzp("slow-english", "Slow English", "Slow English"),
            new zr.zzp("six-minute-english", "Six Minute English", "Six Minute English"),
            new zr.zzp("phrasal-verbs-podcast", "Phrasal Verbs", "Phrasal Verbs")
    });

    /**
     * Reads the static PodcastCatalog.DEFAULT field on every call instead of building a catalog.
     */
    public static final PodcastCatalog getDefaultCatalog() {
        return PodcastCatalog.DEFAULT;
    }
}
