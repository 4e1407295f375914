/*
 * Requests a batch of Phrase Master phrases from the API for a practice session. Class loading
 * creates the single instance and clears the video-piece and preview-image caches before INSTANCE
 * is assigned. loadPhrases builds the query from the session's phrases and practice mode. It then
 * passes the reply to PhraseIdsCallback, along with the session, both callbacks and that instance.
 */
package app.evsator;

import kotlin.jvm.functions.Function0;

import app.billing.CacheManager;
import app.billing.ImageCacheType;
import network.RequestParams;
import kotlin.collections.CollectionsKt;
import app.api.ApiClient;

public final class PhraseMasterLoader {
    public static final PhraseMasterLoader INSTANCE;

    static {
        PhraseMasterLoader phraseMasterLoader = new PhraseMasterLoader();
        CacheManager cacheManager = CacheManager.INSTANCE;
        cacheManager.clearByType(ImageCacheType.PHRASES_MASTER_VIDEO_PIECE);
        cacheManager.clearByType(ImageCacheType.PHRASES_MASTER_VIDEO_PREVIEW_IMAGE);
        INSTANCE = phraseMasterLoader;
    }

    public static final void loadPhrases(PracticeSession practiceSession, Function0 successCallback, Function0 emptyCallback) {
        RequestParams requestParams = new RequestParams(1);
        // Each request asks for 5 phrases and sends the session's phrases, joined with commas, as
        // excludesIds.
        requestParams.put("limit", "5");
        // A limit of -1 means every phrase is joined and the "..." marker is never added, so an
        // empty phrase list sends an empty excludesIds.
        requestParams.put("excludesIds", CollectionsKt.joinToString(practiceSession.getPhrases(), ",", "", "", -1, "...", (kotlin.jvm.functions.Function1) new MappingFunction(7)));
        // Ordinal 0 uses auto difficulty. Ordinal 1 sends fixed mode with the difficulty ordinal,
        // so ordinal 2 sends "2". Any other ordinal throws.
        int ordinal = practiceSession.practiceMode.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            requestParams.put("difficultyMode", "fixed");
            requestParams.put("difficulty", String.valueOf(practiceSession.getDifficulty().ordinal()));
        } else {
            requestParams.put("difficultyMode", "auto");
        }
        // Which of successCallback or emptyCallback runs is decided inside PhraseIdsCallback, not
        // here.
        new ApiClient(7).fetch("/games/phrase-master/phrases", requestParams, new PhraseIdsCallback(practiceSession, emptyCallback, successCallback, INSTANCE));
    }
}
