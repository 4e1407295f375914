package app.evsator

import app.common.AnswerSender
import app.api.ApiClient
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.ObserverRegistry
import app.billing.SuspendLoad
import app.content.BaseContentDecoder
import app.dispatch.CaseHandler
import io.ktor.util.CaseInsensitiveMap
import kotlinx.serialization.json.JsonPrimitive
import content.ContentRepository
import network.RequestParams
import localization.Strings
import java.util.Collections
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.KSerializer

abstract class BaseFeedLoader {

    /**
     * Two registries that clearCaches empties together; setFavorite notifies only the primary one.
     */
    val primaryCache: ObserverRegistry = ObserverRegistry()
    val secondaryCache: ObserverRegistry = ObserverRegistry()

    open val title: String? get() = null
    open val primaryItems: List<FeedSection>? get() = null
    open val secondaryItems: List<FeedSection>? get() = null
    /**
     * Set by the first load call and cleared only by reset. While it is false, load goes through
     * AnswerSender with the cached files; once it is true, load requests pages directly.
     */
    var loading = false
    /**
     * Matches the one pair that parseQuery rewrites into a difficulty filter.
     */
    val forYouQuery = "for_you=1"
    /**
     * Every element is cast to BaseItem by the id lookups, so anything else put here throws
     * ClassCastException there. launchLoad merges new items into it by id.
     */
    val items: ArrayList<Any?>
    /**
     * One page state per (cacheKey, query) pair. requestPage trims it to 100 entries, dropping the
     * oldest first, before looking a state up, so one more can be added after the trim.
     */
    val cachedPages: ArrayList<Review2>
    /**
     * loadAll uses this size for each section. loadWithFilters, loadWithConfig, loadByTags and
     * loadByQuery use largePageSize instead.
     */
    val defaultPageSize = 10

    companion object {
        /** Puts [newItems] in place of everything [items] held (CaseHandler 8, the cached first page). */
        @JvmStatic
        fun replaceItems(items: ArrayList<Any?>, newItems: List<Any?>) {
            // Clearing first means nothing from the old contents survives, even entries whose ids
            // reappear in newItems.
            items.clear()
            items.addAll(newItems)
        }

        /**
         * Each new item replaces the first held item with the same id, in that item's position, or
         * is appended if none matches. For example, held [A1, B1] merged with [B2, C1] gives [A1,
         * B2, C1]. If newItems repeats an id, the later copy overwrites the earlier one in the
         * same slot. Each item costs a linear search, and both sides must be BaseItem.
         */
        fun upsertById(items: ArrayList<Any?>, newItems: List<Any?>) {
            for (item in newItems) {
                val existing = items.firstOrNull { (it as BaseItem).id == (item as BaseItem).id }
                if (existing != null) {
                    items[items.indexOf(existing)] = item
                } else {
                    items.add(item)
                }
            }
        }

        /**
         * A null query gives null. Otherwise the query is split on "&" and then "=". Parts lacking
         * a key or value are dropped. "for_you=1" becomes a difficulties[] pair taken from the
         * config, or 1 when the config has none. With difficulty 2, "for_you=1&sort=new" gives
         * [(difficulties[], 2), (sort, new)].
         */
        fun parseQuery(query: String?): ArrayList<Pair<String, String>>? {
            return if (query == null) {
                null
            } else {
                AppUtils.splitString(query, "&").mapNotNullTo(ArrayList()) { part ->
                    val tokens = AppUtils.splitString(part, "=")
                    val key = tokens.getOrNull(0)
                    val value = tokens.getOrNull(1)
                    when {
                        key == "for_you" && value == "1" -> {
                            val difficulty = BaseContentDecoder.getInstance().config.difficulty ?: 1
                            Pair("difficulties[]", difficulty.toString())
                        }
                        key != null && value != null -> Pair(key, value)
                        else -> null
                    }
                }
            }
        }
    }

    val largePageSize = 50

    /**
     * The copy held in items wins over the passed data. data is used only when no held item has
     * this id. The two methods below work the same way.
     */
    fun isFavorited(postId: String, data: BaseItem): Boolean {
        return (items.find { (it as BaseItem).id == postId } as? BaseItem)?.isFavorite() ?: data.isFavorite()
    }

    fun getLikeCount(postId: String, data: BaseItem): Int {
        return (items.find { (it as BaseItem).id == postId } as? BaseItem)?.getLikeCount() ?: data.getLikeCount()
    }

    fun getViewCount(postId: String, data: BaseItem): Int {
        return (items.find { (it as BaseItem).id == postId } as? BaseItem)?.getViewCount() ?: data.getViewCount()
    }

    open val headerItems: List<Any?>? get() = null
    open val footerItems: List<Any?>? get() = null

    /**
     * Empties both registries. It does not touch items, cachedPages or the loading flag; reset
     * handles those.
     */
    fun clearCaches() {
        primaryCache.clearObservers()
        secondaryCache.clearObservers()
    }

    /**
     * NONE turns off saving in launchLoad. The ordinal picks the paid-until key in
     * filterByPaidAccess, and load passes this value to CacheManager.listFiles.
     */
    abstract val cacheType: ImageCacheType

    /**
     * Observers are notified before the request is sent, not after the server answers. notify true
     * posts the payload and false deletes it, both with the same body. postId must parse as an
     * Int, or toInt throws before any request. Id "42" with type "podcast" gives
     * {"entityId":42,"entityType":"podcast"}.
     */
    fun setFavorite(postId: String, contentType: String?, notify: Boolean) {
        primaryCache.notifyObservers()
        val payload = JsonObject(
            mapOf(
                Pair("entityId", JsonPrimitive(postId.toInt())),
                Pair("entityType", JsonPrimitive(contentType))
            )
        )
        if (notify) {
            ApiClient(7).postJsonDefault(
                "/favorites",
                AppUtils.json.encodeToString(JsonObject.serializer(), payload),
                MappingFunction(14)
            )
        } else {
            ApiClient(7).deleteWithBody(
                "/favorites",
                AppUtils.json.encodeToString(JsonObject.serializer(), payload),
                MappingFunction(15)
            )
        }
    }

    fun load(
        context: Any,
        api: String,
        refresh: Boolean,
        pageSize: Int,
        onSuccess: (Any?) -> Unit,
        onError: () -> Unit,
        extraParameters: List<Pair<String, String>>?
    ) {
        // The page state is keyed by this string, so two contexts with equal toString share page
        // numbers.
        val cacheKey = context.toString()

        fun requestPage() {
            val parameters = RequestParams(1)
            // A pageSize of 0 or less leaves perPage out, and the server default then applies.
            if (pageSize > 0) {
                parameters.append("perPage", pageSize.toString())
            }
            if (extraParameters != null) {
                for (parameter in extraParameters) {
                    parameters.append(parameter.first, parameter.second)
                }
            }

            // The encoded parameters, taken before the page number is added, identify the page state
            val snapshot = RequestParams(1)
            // Copies every value of every name, so repeated keys such as several tags[] entries
            // all reach the snapshot.
            for (name in parameters.values.keys) {
                val values = parameters.getAll(name)
                if (values != null) {
                    for (value in values) {
                        snapshot.append(name, value)
                    }
                }
            }
            // Names that differ only in case share one entry here, and the later copy replaces the
            // earlier.
            val valuesByName: MutableMap<String, List<String>> = CaseInsensitiveMap()
            for ((name, values) in snapshot.values) {
                val copy = ArrayList<String>(values.size)
                for (index in values.indices) {
                    copy.add(values[index])
                }
                valuesByName[name] = copy
            }
            val pairs = ArrayList<Pair<String, String>>()
            for (entry in Collections.unmodifiableSet(valuesByName.entries)) {
                pairs.addAll(entry.value.map { Pair(entry.key, it) })
            }
            // Example: pageSize 10 with sort=new gives a query such as perPage=10&sort=new. The
            // order follows the map's entry order.
            val queryString = Strings.formUrlEncode(pairs)

            // The trim runs before the lookup, so a state for this very key can be dropped here
            // and recreated fresh below.
            while (cachedPages.size > 100) {
                cachedPages.removeAt(0)
            }
            val pageState = Ref.ObjectRef<Review2?>()
            // Matching on both key and query means a change of filters starts a separate page
            // counter instead of continuing the old one.
            pageState.element = cachedPages.firstOrNull { it.cacheKey == cacheKey && it.query == queryString }
            if (pageState.element == null) {
                val newState = Review2()
                pageState.element = newState
                newState.cacheKey = cacheKey
                newState.query = queryString
                cachedPages.add(newState)
            }
            val currentState = pageState.element!!
            // Only a refresh resets the counter to page 1. Otherwise the stored page number is
            // requested as it is.
            if (refresh) {
                currentState.pageNumber = 1
            }
            // The page is appended after the snapshot, so it never becomes part of the state's
            // query key.
            parameters.append("page", currentState.pageNumber.toString())
            // While this state has a request in flight, a second call sends nothing and calls
            // neither onSuccess nor onError.
            if (!currentState.loading) {
                currentState.loading = true
                ApiClient(7).get(
                    api,
                    parameters,
                    androidx.compose.foundation.lazy.layout.zzv(pageState, this, onSuccess, onError, 6)
                )
            }
        }

        // The first load after construction or reset() is sent through AnswerSender with the
        // cached file list. Every later call runs requestPage() directly.
        if (!loading) {
            // The flag is set before sending, so a second load that arrives before the cached
            // files are handled goes straight to requestPage.
            loading = true
            AnswerSender.send(
                SuspendLoad(
                    CaseHandler(this, ::requestPage, pageSerializer, 8),
                    CacheManager.listFiles(cacheType),
                    CacheManager.cacheDir.toString(),
                    null,
                    0
                )
            )
        } else {
            requestPage()
        }
    }

    /**
     * Subscribers get the list unchanged. Otherwise the cache type's ordinal picks a paid-until
     * timestamp, and once that is earlier than server time the list is reordered with
     * LessonComparator(0). It is not shortened. Types not listed are never reordered.
     */
    fun filterByPaidAccess(items: List<Any?>): List<Any?> {
        var filteredItems = items
        if (!BaseContentDecoder.getInstance().config.isSubscribed()) {
            val currentTime = ServerClock.instance.getServerTime()
            val shouldFilter = when (cacheType.ordinal) {
                8, 12, 28, 45 -> BaseContentDecoder.getInstance().config.getTimestamp("paid_until_tasks") < currentTime
                34 -> BaseContentDecoder.getInstance().config.getTimestamp("paid_until_podcasts") < currentTime
                39 -> BaseContentDecoder.getInstance().config.getTimestamp("paid_until_books") < currentTime
                else -> false
            }
            if (shouldFilter) {
                filteredItems = items.sortedWith(LessonComparator(0))
            }
        }
        return filteredItems
    }

    abstract val summarySerializer: KSerializer<*>

    abstract val pageSerializer: KSerializer<*>

    abstract val detailSerializer: KSerializer<*>

    /** The list serializer a page's "data" array is decoded with (zzv kind 6): [detailSerializer]. */
    open fun itemSerializer(): KSerializer<*> = detailSerializer

    /** A decoded or held page as it is shown (zzv kind 6): [filterByPaidAccess]. */
    fun prepareItems(items: List<Any?>): List<Any?> = filterByPaidAccess(items)

    /** Merges a loaded page into [items] and saves it (zzv kind 6): [launchLoad]. */
    fun appendItems(items: List<Any?>) = launchLoad(items)

    /**
     * After this, the next load takes the AnswerSender path again, and every query starts a new
     * page state.
     */
    fun reset() {
        loading = false
        items.clear()
        cachedPages.clear()
    }

    /**
     * With NONE nothing is merged or saved. A null argument saves the held items. Otherwise the
     * argument is merged into the held items, but only the argument itself is saved, not the
     * merged list.
     */
    fun launchLoad(items: List<Any?>?) {
        if (cacheType != ImageCacheType.NONE) {
            val localItems = this.items
            if (items != null) {
                upsertById(localItems, items)
            }
            AnswerSender.send(
                SaveListObjectsAction(
                    items ?: localItems,
                    summarySerializer,
                    cacheType,
                    null
                )
            )
        }
    }

    /**
     * Starts one load per section, primary sections first, each with refresh set and its own
     * urlParameters. The shared counter lets the last answer build the rows. With no sections, no
     * load starts and neither callback is ever called.
     */
    fun loadAll(fetchPath: String, onSuccess: (Any?) -> Unit, onError: () -> Unit) {
        val combined = (primaryItems ?: emptyList()) + (secondaryItems ?: emptyList())
        val completed = Ref.IntRef()

        // Once every section has answered, builds the rows, or reports an error if all sections are empty
        fun deliverSections(loader: CatalogFeedLoader) {
            // Each section's success or error adds exactly one to the counter. Rows are built only
            // on the answer that brings it to the section count; earlier answers return without
            // effect.
            if (completed.element >= combined.size) {
                // Success needs at least one section with previews. If every section came back
                // empty or failed, onError is called instead.
                if (combined.any { !it.previews.isNullOrEmpty() }) {
                    val primaryRows = ArrayList<FeedRow>()
                    val primarySections = loader.primaryItems
                    if (primarySections != null) {
                        for (section in primarySections) {
                            val sectionItems = section.previews
                            if (!sectionItems.isNullOrEmpty()) {
                                val row = FeedRow()
                                row.title = section.title
                                row.content = Pair(section.urlParameters ?: "", sectionItems)
                                primaryRows.add(row)
                            }
                        }
                    }
                    // The rubrics row is always added after the primary rows, even when
                    // headerItems is null.
                    val rubricsRow = FeedRow()
                    rubricsRow.title = Strings.getString("catalog_rubrics")
                    rubricsRow.rubrics = loader.headerItems
                    primaryRows.add(rubricsRow)

                    val secondaryRows = ArrayList<FeedRow>()
                    val secondarySections = loader.secondaryItems
                    if (secondarySections != null) {
                        for (section in secondarySections) {
                            val sectionItems = section.previews
                            if (!sectionItems.isNullOrEmpty()) {
                                val row = FeedRow()
                                row.title = section.title
                                row.content = Pair(section.urlParameters ?: "", sectionItems)
                                secondaryRows.add(row)
                            }
                        }
                    }
                    // Without a footer, the banner goes at index 1: rows [S1, S2] become [S1,
                    // Banner, S2]. With a footer, [S1, S2] becomes [S1, Footer, S2], bannerIndex
                    // is 3, and the banner is appended to give [S1, Footer, S2, Banner].
                    var bannerIndex = 1
                    if (loader.footerItems != null && loader.title != null) {
                        val footerRow = FeedRow()
                        footerRow.title = loader.title
                        footerRow.extraItems = loader.footerItems
                        if (secondaryRows.isNotEmpty()) {
                            secondaryRows.add(1, footerRow)
                        } else {
                            secondaryRows.add(footerRow)
                        }
                        bannerIndex = 3
                    }
                    val bannerSetting = BaseContentDecoder.getInstance().config.bannerSetting
                    // Only a setting of exactly 0 adds the banner; null or any other value skips
                    // it.
                    if (bannerSetting != null && bannerSetting == 0) {
                        val bannerRow = FeedRow()
                        bannerRow.banner = FeedBanner()
                        if (secondaryRows.size >= bannerIndex) {
                            secondaryRows.add(bannerIndex, bannerRow)
                        } else {
                            secondaryRows.add(bannerRow)
                        }
                    }
                    // The return keeps onError from also running after a successful delivery.
                    onSuccess(primaryRows + secondaryRows)
                    return
                }
                onError()
            }
        }

        for (index in combined.indices) {
            val cachedEntry = combined[index]
            // This method needs the loader to be a CatalogFeedLoader; any other subclass throws
            // ClassCastException here.
            val loader = this as CatalogFeedLoader
            load(
                this,
                fetchPath,
                true,
                defaultPageSize,
                { result ->
                    @Suppress("UNCHECKED_CAST")
                    cachedEntry.previews = result as List<Any?>?
                    completed.element += 1
                    deliverSections(loader)
                },
                {
                    completed.element += 1
                    deliverSections(loader)
                },
                parseQuery(cachedEntry.urlParameters)
            )
        }
    }

    /**
     * The difficulty pair comes first and is left out for Level2.ANY. The filter items follow, and
     * each must be a Pair of strings. The request uses largePageSize.
     */
    fun <T> loadWithFilters(
        context: Any,
        fetchPath: String,
        refresh: Boolean,
        filters: TextListModel,
        level: Level2,
        onSuccess: (T) -> Unit,
        onError: () -> Unit
    ) {
        val extraParameters = ArrayList<Pair<String, String>>()
        if (level != Level2.ANY) {
            extraParameters.add(Pair("difficulties[]", ContentRepository.toDifficultyCode(level).toString()))
        }
        filters.items?.let { extraParameters.addAll(it as List<Pair<String, String>>) }
        load(
            context,
            fetchPath,
            refresh,
            largePageSize,
            onSuccess as (Any?) -> Unit,
            onError,
            extraParameters
        )
    }

    /**
     * Same as loadWithFilters, except the extra pairs come from the section config's items.
     */
    fun <T> loadWithConfig(
        context: Any,
        fetchPath: String,
        refresh: Boolean,
        config: SectionModel,
        level: Level2,
        onSuccess: (T) -> Unit,
        onError: () -> Unit
    ) {
        val extraParameters = ArrayList<Pair<String, String>>()
        if (level != Level2.ANY) {
            extraParameters.add(Pair("difficulties[]", ContentRepository.toDifficultyCode(level).toString()))
        }
        config.items?.let { extraParameters.addAll(it as List<Pair<String, String>>) }
        load(
            context,
            fetchPath,
            refresh,
            largePageSize,
            onSuccess as (Any?) -> Unit,
            onError,
            extraParameters
        )
    }

    fun <T> loadByTags(
        context: Any,
        fetchPath: String,
        refresh: Boolean,
        tags: List<ActivityType>,
        level: Level2,
        onSuccess: (T) -> Unit,
        onError: () -> Unit
    ) {
        val extraParameters = ArrayList<Pair<String, String>>()
        if (level != Level2.ANY) {
            extraParameters.add(Pair("difficulties[]", ContentRepository.toDifficultyCode(level).toString()))
        }
        // Each tag adds its own tags[] pair, so several tags send the key several times. Because
        // the when covers every ActivityType, a new value must be added here before this compiles.
        for (tag in tags) {
            val tagName = when (tag) {
                ActivityType.TRAVEL -> "for-travel"
                ActivityType.SELF_STUDY -> "for-skill"
                ActivityType.WORK -> "for-work"
                ActivityType.FUN -> "for-fun"
                ActivityType.STUDY -> "for-study"
                ActivityType.IMMIGRATION -> "for-moving"
            }
            extraParameters.add(Pair("tags[]", tagName))
        }
        load(
            context,
            fetchPath,
            refresh,
            largePageSize,
            onSuccess as (Any?) -> Unit,
            onError,
            extraParameters
        )
    }

    fun <T> loadByQuery(
        context: Any,
        fetchPath: String,
        refresh: Boolean,
        query: String?,
        level: Level2,
        onSuccess: (T) -> Unit,
        onError: () -> Unit
    ) {
        val extraParameters = ArrayList<Pair<String, String>>()
        if (level != Level2.ANY) {
            extraParameters.add(Pair("difficulties[]", ContentRepository.toDifficultyCode(level).toString()))
        }
        // A for_you=1 pair in the query adds a second difficulties[] value next to the one from
        // level, and both are sent.
        parseQuery(query)?.let { extraParameters.addAll(it) }
        load(
            context,
            fetchPath,
            refresh,
            largePageSize,
            onSuccess as (Any?) -> Unit,
            onError,
            extraParameters
        )
    }

    /**
     * items and cachedPages are assigned here rather than at their declarations. Nothing in the
     * class reads them before this block runs.
     */
    init {
        items = ArrayList<Any?>()
        cachedPages = ArrayList<Review2>()
    }
}
