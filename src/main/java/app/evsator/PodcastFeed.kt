/*
 * Configures the podcast catalog on top of SlugContentLoader and keeps a podcast's played flag and
 * listening progress in step across the loaded list, the caller's objects, the local cache and the
 * server. The overrides at the top are getters that give the base loader its cache types,
 * serializers and the filter sections built further down. markPlayed and updateProgress both look
 * up the matching PodcastPreview in items by postId, change it and pass it to launchLoad. They
 * then copy the new values onto the Podcast they were given and write it as JSON to CacheManager
 * under podcastInfoType, keyed by postId.
 */
package app.evsator

import localization.Strings
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import styling.TextStyler.paramList as queryParameter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object PodcastFeed : SlugContentLoader() {
    /**
     * Getters rather than stored values, so each reads the field declared below at the moment it
     * is called; declaration order inside the object does not affect them.
     */
    override val cacheType: ImageCacheType get() = previewInfoType;
    override val repository: ImageCacheType get() = podcastInfoType
    override val pageSerializer: KSerializer<PodcastPreview> get() = previewItemSerializer
    override val summarySerializer: KSerializer<PodcastPreview> get() = previewSerializer
    override val serializer: KSerializer<Podcast> get() = podcastItemSerializer
    override val detailSerializer: KSerializer<List<PodcastPreview>> get() = previewListSerializer
    override val title: String? get() = null
    override val primaryItems: List<Section> get() = featuredFilters
    override val secondaryItems: List<Section> get() = categoryFilters
    override val footerItems: List<Section>? get() = null

    /**
     * podcastInfoType is the cache type under which markPlayed and updateProgress save Podcast
     * JSON, keyed by postId.
     */
    val previewInfoType = ImageCacheType.PODCAST_PREVIEW_INFO;
    val podcastInfoType = ImageCacheType.PODCAST_INFO

    private val previewSerializer = PodcastPreview.serializer()
    /**
     * Used only for the cache writes in this object; it and podcastItemSerializer are both
     * Podcast.serializer().
     */
    private val podcastSerializer = Podcast.serializer()
    private val previewItemSerializer = PodcastPreview.serializer()
    private val podcastItemSerializer = Podcast.serializer()
    private val previewListSerializer = ListSerializer(PodcastPreview.serializer())

    /**
     * Two fixed sections: the first filters with the literal query started=1, the second with
     * forYouQuery.
     */
    private val featuredFilters = listOf(
        Section(Strings.getString("main_catalog_in_progress_title"), "started=1"),
        Section(Strings.getString("main_catalog_for_user_level_title"), forYouQuery),
    )

    /**
     * Each label is the third component of the DEFAULT_PODCASTS entry whose first component equals
     * the slug. If a slug is absent, the !! throws NullPointerException while the object
     * initializes, so every slug here and in categoryPodcasts must exist in that catalog.
     */
    private val categoryFilters = listOf(
        Section(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "daily-english" }!!.third, "categories[]=daily-english"),
        Section(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "awesomeilya" }!!.third, "categories[]=awesomeilya"),
        Section(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "english-cafe" }!!.third, "categories[]=english-cafe"),
    )

    override val headerItems: List<TextListModel> get() = categoryPodcasts

    /**
     * Nine header entries, each pairing a catalog label with queryParameter applied to
     * categories[] and the slug; the same !! rule as categoryFilters applies.
     */
    private val categoryPodcasts = listOf(
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "daily-english" }!!.third, queryParameter("categories[]", "daily-english")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "awesomeilya" }!!.third, queryParameter("categories[]", "awesomeilya")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "english-cafe" }!!.third, queryParameter("categories[]", "english-cafe")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "british-council" }!!.third, queryParameter("categories[]", "british-council")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "listen-to-english" }!!.third, queryParameter("categories[]", "listen-to-english")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "ae-podcast" }!!.third, queryParameter("categories[]", "ae-podcast")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "slow-english" }!!.third, queryParameter("categories[]", "slow-english")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "six-minute-english" }!!.third, queryParameter("categories[]", "six-minute-english")),
        TextListModel(Catalog.DEFAULT_PODCASTS.firstOrNull { it.first == "phrasal-verbs-podcast" }!!.third, queryParameter("categories[]", "phrasal-verbs-podcast")),
    );

    // MARK: - Played State

    fun markPlayed(postId: String, played: Boolean, preview: PodcastPreview?, podcast: Podcast?) {
        // Every element of items must be a PodcastPreview, since the cast throws on any other
        // type; a postId not in the list gives null and takes the else branch.
        val previewItem = items.firstOrNull { (it as PodcastPreview).postId == postId } as PodcastPreview?
        if (previewItem != null) {
            previewItem.played = played
            // The count moves by one per call, e.g. playCount 5 becomes 6 for played=true and 4
            // for played=false.
            previewItem.playCount = previewItem.playCount + if (played) 1 else -1
            launchLoad(listOf( previewItem))
            // The passed objects take the list item's values rather than recomputing their own, so
            // they end up matching the list even if they held different counts before.
            preview?.played = previewItem.played
            preview?.playCount = previewItem.playCount
            podcast?.played = previewItem.played
            podcast?.playCount = previewItem.playCount
        } else {
            // With no list item, each passed object adjusts its own flag and count independently.
            if (preview != null) {
                preview.played = played
                preview.playCount += if (played) 1 else -1
            }
            if (podcast != null) {
                podcast.played = played
                podcast.playCount += if (played) 1 else -1
            }
        }

        // Only the Podcast is cached; a null from encodeToJson skips the write.
        if (podcast != null) {
            AppUtils.encodeToJson(podcastSerializer, podcast)?.let {
                CacheManager.saveEntry(podcastInfoType, it, postId)
            }
        }

        // Runs after the local updates on both branches, with the requested played flag.
        setFavorite(postId, "syncpodcasts", played)
    }

    // MARK: - Progress

    fun updateProgress(podcast: Podcast, time: Float, duration: Float) {
        val postId = podcast.postId

        // Returns before any change unless both values are positive, which also keeps a zero
        // duration out of the division below.
        if (!(duration > 0F && time > 0F)) return


        // e.g. time 30 and duration 120 give 25.0; time 119 and duration 120 give 99.17, which is
        // snapped to 100.
        var percent: Float = time / duration * 100F
        if (percent > 99) {
            percent = 100F
        }

        val listItem = items.firstOrNull { (it as PodcastPreview).postId == postId } as PodcastPreview?
        if (listItem != null) {
            val progress = PriceInfo()
            // The percent is truncated to a whole number and ts to whole seconds, e.g. 42.7 and
            // 51.9 become 42.0 and 51.
            progress.progress = percent.toInt().toFloat()
            progress.ts = time.toInt()
            listItem.progress = progress
            launchLoad(listOf(listItem))}

        // A separate object for the podcast is built and stored whether or not the list held it,
        // so the cached Podcast gets progress even when the list does not.
        val podcastProgress = PriceInfo()
        podcastProgress.progress =  percent.toInt().toFloat()
        podcastProgress.ts =  time.toInt()
        podcast.progress = podcastProgress

        AppUtils.encodeToJson(podcastSerializer, podcast)?.let {
            CacheManager.saveEntry(podcastInfoType, it, postId)
        }

        val body = JsonObject(mapOf("time" to JsonPrimitive(time.toInt())))

        // Posts only the whole-second time. The callback is empty, so the response is ignored, and
        // the local cache is already written either way.
        ApiClient().postJsonDefault("/process/podcasts/$postId/progress", AppUtils.json.encodeToString(JsonObject.serializer(), body)) { }
        // Runs right after postJsonDefault returns; the empty callback plays no part in it.
        secondaryCache.notifyObservers();
    }
}
