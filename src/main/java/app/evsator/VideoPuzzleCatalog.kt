/*
 * Describes video-puzzle content for the shared slug loader: the catalogue sections and header
 * chips with their query strings, the serializers and image-cache types, and the content path for
 * a slug. setLiked keeps the like flag and count of the matching loaded entry and of any passed
 * entry or detail in step. It then stores the detail in the VIDEOPUZZLE_INFO cache under postId
 * and reports the favorite change. sendProgressEvent posts a video event only for numeric ids.
 */
package app.evsator

import localization.Strings
import styling.TextStyler
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

object VideoPuzzleCatalog : SlugContentLoader() {

    /**
     * Each section pairs a localized heading with the query string that selects its items; the
     * middle one uses forYouQuery rather than a literal query.
     */
    override val primaryItems: List<Section> = listOf(
        Section(
            Strings.localize("main_catalog_in_progress_title"),
            "started=1",
        ),
        Section(
            Strings.localize("main_catalog_for_user_level_title"),
            forYouQuery,
        ),
        Section(
            Strings.localize("main_catalog_trends_title"),
            "sort=rating-asc",
        ),
    )

    override val secondaryItems: List<Section> = listOf(
        Section(
            Strings.localize("movies"),
            "categories[]=movies",
        ),
        Section(
            Strings.localize("interview"),
            "categories[]=interview",
        ),
        Section(
            Strings.localize("tv_show"),
            "categories[]=tv-show",
        ),
    )

    /**
     * Eight category chips; each query comes from TextStyler.queryOf with the key categories[] and
     * a hyphenated value such as how-to.
     */
    override val headerItems: List<TextListModel> = listOf(
        TextListModel(Strings.localize("interview"), TextStyler.queryOf("categories[]", "interview")),
        TextListModel(Strings.localize("speech"), TextStyler.queryOf("categories[]", "speech")),
        TextListModel(Strings.localize("tv_show"), TextStyler.queryOf("categories[]", "tv-show")),
        TextListModel(Strings.localize("cartoons"), TextStyler.queryOf("categories[]", "cartoons")),
        TextListModel(Strings.localize("how_to"), TextStyler.queryOf("categories[]", "how-to")),
        TextListModel(Strings.localize("movies"), TextStyler.queryOf("categories[]", "movies")),
        TextListModel(Strings.localize("news"), TextStyler.queryOf("categories[]", "news")),
        TextListModel(Strings.localize("songs"), TextStyler.queryOf("categories[]", "songs")),
    )

    /**
     * Page and summary decoding both use VideoPuzzleEntry, while detailSerializer decodes a list
     * of entries and serializer decodes a VideopuzzleDetail.
     */
    override val pageSerializer: KSerializer<VideoPuzzleEntry> get() {
        return VideoPuzzleEntry.serializer()
    }

    override val detailSerializer: KSerializer<List<VideoPuzzleEntry>> get() {
        return ListSerializer(VideoPuzzleEntry.serializer())
    }

    override val serializer: KSerializer<VideopuzzleDetail> get() {
        return VideopuzzleDetail.serializer()
    }

    override val summarySerializer: KSerializer<VideoPuzzleEntry> get() {
        return VideoPuzzleEntry.serializer()
    }

    override val cacheType: ImageCacheType get() {
        return ImageCacheType.VIDEOPUZZLE_PREVIEW_INFO
    }

    override val repository: ImageCacheType get() {
        return ImageCacheType.VIDEOPUZZLE_INFO
    }

    fun loadBySlug(
        slug: String,
        callback: Function1<VideopuzzleDetail, Unit>,
        errorCallback: Function0<Unit>,
    ) {
        // The slug goes in both as the key and inside the path, so slug abc gives
        // /content/videopuzzles/abc.
        loadContent(slug, "/content/videopuzzles/$slug", callback, errorCallback)
    }

    fun setLiked(
        postId: String,
        liked: Boolean,
        entry: VideoPuzzleEntry?,
        detail: VideopuzzleDetail?,
    ) {
        var updated: VideoPuzzleEntry? = null
        // Finds the first loaded entry whose title equals postId; title holds the puzzle id, which
        // VideoPuzzleEntry.id returns.
        for (item in items as List<VideoPuzzleEntry>) {
            if (item.title == postId) {
                updated = item
                break
            }
        }
        // If an entry is found, it is updated first (for example, score 5 with liked true gives 6)
        // and passed to launchLoad. Its values are then copied into entry and detail so all three
        // agree. If none is found, entry and detail are each adjusted from their own counts.
        if (updated != null) {
            updated.done = liked
            updated.score += if (liked) 1 else -1
            launchLoad(listOf(updated))
            entry?.done = updated.done
            entry?.score = updated.score
            detail?.done = updated.done
            detail?.score = updated.score
        } else {
            if (entry != null) {
                entry.done = liked
                entry.score += if (liked) 1 else -1
            }
            if (detail != null) {
                detail.done = liked
                detail.score += if (liked) 1 else -1
            }
        }
        // Runs only when detail is non-null; its JSON is saved under postId in the same cache type
        // that repository returns.
        detail?.let { AppUtils.encodeToJson(VideopuzzleDetail.serializer(), it) }?.let {
            CacheManager.saveEntry(ImageCacheType.VIDEOPUZZLE_INFO, it, postId)
        }
        setFavorite(postId, "videopuzzles", liked)
    }

    fun sendProgressEvent(type: String, postId: String?) {
        // A null or non-numeric id such as abc returns with no request. An id of 42 posts to
        // /process/videopuzzles/42/events/video/ followed by type, with an empty body and a
        // callback that ignores the response.
        val id = postId?.toIntOrNull() ?: return
        ApiClient(7).postJsonDefault<Any>(
            "/process/videopuzzles/${id.toInt()}/events/video/$type",
            "",
            {}
        )
    }

    override val footerItems: List<Any>? get() {
        return null
    }

    override val title: String? get() {
        return null
    }
}
