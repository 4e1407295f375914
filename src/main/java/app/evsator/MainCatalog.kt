/*
 * Defines the book catalog loader: it supplies the serializers and cache types, and builds fixed
 * lists of filter previews, genre categories and popular authors, which it hands out as the
 * primary, secondary, header and footer items. setPostBookmarked keeps a bookmark flag and its
 * counter in step across three objects: the matching entry in items, an optional list item and an
 * optional Book. It then stores the Book's JSON under BOOK_INFO and calls setFavorite.
 * saveBookProgress works out whether the book is finished. It then writes the position into the
 * list entry, the Book and the cache, notifies observers, and posts the progress to the server.
 */
package app.evsator

import app.api.ApiClient
import app.billing.AppConstants
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.Platform
import styling.TextStyler
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.KSerializer
import localization.Strings
import kotlinx.serialization.json.JsonPrimitive

class MainCatalog : SlugContentLoader() {

    companion object {
        /**
         * Built when the class is first used, so the genre lookups below run at that moment.
         */
        @JvmField val instance = MainCatalog()
    }

    override val cacheType = ImageCacheType.BOOK_PREVIEW_INFO
    private val bookInfoType = ImageCacheType.BOOK_INFO

    private val bookSerializer = Book2.serializer()
    /**
     * pageSerializer and summarySerializer both return Book2's serializer, while serializer
     * returns Book's.
     */
    private val bookInfoSerializer = Book2.serializer()
    private val bookDetailSerializer = Book.serializer()
    override val detailSerializer = ListSerializer(Book2.serializer())

    override val pageSerializer: KSerializer<*>
        get() = bookInfoSerializer

    override val repository: ImageCacheType
        get() = bookInfoType

    private val catalogFilters = listOf(
        CatalogPreviews(Strings.localized("main_catalog_in_progress_title"), "started=1"),
        CatalogPreviews(Strings.localized("main_catalog_for_user_level_title"), forYouQuery)
    )

    /**
     * Each label is the third element of the GenreCatalog entry whose first element matches the
     * name. If no entry matches, the !! throws and the shared instance cannot be built.
     */
    private val genreFilters = listOf(
        CatalogPreviews(GenreCatalog.genres.find { it.first == "Детская литература" }!!.third, "genres[]=Детская литература"),
        CatalogPreviews(GenreCatalog.genres.find { it.first == "Детектив" }!!.third, "genres[]=Детектив"),
        CatalogPreviews(GenreCatalog.genres.find { it.first == "Фантастика и фэнтези" }!!.third, "genres[]=Фантастика и фэнтези"),
    )

    private val genreCategories = listOf(
        TextListModel(GenreCatalog.genres.find { it.first == "Мелодрама" }!!.third, TextStyler.queryParam("genres[]", "Мелодрама")),
        TextListModel(GenreCatalog.genres.find { it.first == "Юмор. Сатира" }!!.third, TextStyler.queryParam("genres[]", "Юмор. Сатира")),
        TextListModel(GenreCatalog.genres.find { it.first == "Фантастика и фэнтези" }!!.third, TextStyler.queryParam("genres[]", "Фантастика и фэнтези")),
        TextListModel(GenreCatalog.genres.find { it.first == "Детектив" }!!.third, TextStyler.queryParam("genres[]", "Детектив")),
        TextListModel(GenreCatalog.genres.find { it.first == "Приключения" }!!.third, TextStyler.queryParam("genres[]", "Приключения")),
        TextListModel(GenreCatalog.genres.find { it.first == "Драма" }!!.third, TextStyler.queryParam("genres[]", "Драма")),
        TextListModel(GenreCatalog.genres.find { it.first == "Детская литература" }!!.third, TextStyler.queryParam("genres[]", "Детская литература")),
        TextListModel(GenreCatalog.genres.find { it.first == "Триллер. Ужасы" }!!.third, TextStyler.queryParam("genres[]", "Триллер. Ужасы")),
        TextListModel(GenreCatalog.genres.find { it.first == "История" }!!.third, TextStyler.queryParam("genres[]", "История")),
    )

    /**
     * Each author id appears in both the query and the image path, so the two must be changed
     * together.
     */
    private val popularAuthors = listOf(
        SectionModel(TextStyler.queryParam("author", "148"), "Фергюс Хьюм", AppUtils.withImageExtension("popular_authors/148")),
        SectionModel(TextStyler.queryParam("author", "146"), "Уильям Сомерсет Моэм ", AppUtils.withImageExtension("popular_authors/146")),
        SectionModel(TextStyler.queryParam("author", "88"), "Артур Конан Дойль ", AppUtils.withImageExtension("popular_authors/88")),
        SectionModel(TextStyler.queryParam("author", "8"), "Джейн Остин", AppUtils.withImageExtension("popular_authors/8")),
        SectionModel(TextStyler.queryParam("author", "32"), "Дуглас Адамс", AppUtils.withImageExtension("popular_authors/32")),
        SectionModel(TextStyler.queryParam("author", "37"), "Дж. К. Роулинг", AppUtils.withImageExtension("popular_authors/37")),
        SectionModel(TextStyler.queryParam("author", "39"), "Агата Кристи", AppUtils.withImageExtension("popular_authors/39")),
        SectionModel(TextStyler.queryParam("author", "152"), "Дж. Р. Р. Толкин", AppUtils.withImageExtension("popular_authors/152")),
        SectionModel(TextStyler.queryParam("author", "172"), "Терри Пратчетт", AppUtils.withImageExtension("popular_authors/172")),
    )

    /**
     * Localized only once, when the object is constructed.
     */
    override val title: String = Strings.localized("main_catalog_popular_authors")
    override val headerItems: List<TextListModel>
    get() = genreCategories

    override val footerItems: List<SectionModel>
        get() = popularAuthors

    override val primaryItems: List<CatalogPreviews>
        get() = catalogFilters

    override val secondaryItems: List<CatalogPreviews>
        get() = genreFilters

    override val serializer: KSerializer<*>
        get() = bookDetailSerializer

    override val summarySerializer: KSerializer<*>
        get() = bookSerializer

    fun setPostBookmarked(postId: String, isBookmarked: Boolean, listItem: Book2?, book: Book?) {
        // The list entry is matched by comparing its title with postId. locked holds the bookmark
        // flag and currentPage serves as the count.
        val existing = (items as List<Book2>).find { item ->
            item.title == postId
        }
        if (existing != null) {
            existing.locked = isBookmarked
            // The count moves by one on every call, whatever its state before. For example, a
            // count of 5 becomes 6 for true and 4 for false, and two calls with true add 2.
            existing.currentPage += if (isBookmarked) {
                1
            } else {
                -1
            }
            launchLoad(listOf(existing))

            // listItem copies the values already adjusted rather than changing its own, so the
            // change is counted only once.
            listItem?.locked = existing.locked
            listItem?.currentPage = existing.currentPage
        } else if (listItem != null) {
            listItem.locked = isBookmarked
            listItem.currentPage += if (isBookmarked) {
                1
            } else {
                -1
            }
        }
        if (book != null) {
            book.bookmarked = isBookmarked
            book.bookmarkCount += if (isBookmarked) {
                1
            } else {
                -1
            }

            val json = AppUtils.encodeToJson(Book.serializer(), book)
            // If encoding fails, the cache keeps its old JSON, but setFavorite below still runs.
            if (json != null) {
                CacheManager.save(
                    ImageCacheType.BOOK_INFO,
                    json,
                    book.filename,
                )
            }
        }

        setFavorite(postId, "books", isBookmarked)
    }

    fun saveBookProgress(
        book: Book,
        time: Float,
    ) {
        val id = book.id
        val progress = book.progress
        var currentTime = time

        // Completion means more than 99% of the duration. With a duration of 600, a position of
        // 595 gives about 99.17% and counts as finished, while 594 gives exactly 99 and does not.
        // A zero duration divides to Infinity or NaN.
        val playbackCompleted = (progress?.position ?: 0f) / book.duration * 100f > 99f
        val reachedEnd = currentTime / book.duration * 100f > 99f

        val completed = playbackCompleted || reachedEnd
        // On iOS a finished book is snapped to its full duration
        if (AppConstants.PLATFORM == Platform.IOS && completed) {
            currentTime = book.duration
        }

        // Matched in the same way as in setPostBookmarked, by title against the book id.
        val existing = (items as List<Book2>).find { item ->
            item.title == id
        }

        // If stats is null the assignments are skipped, but the entry is still passed to
        // launchLoad.
        existing?.let { item ->
            item.stats?.position = currentTime
            item.stats?.completed = completed
            launchLoad(listOf(item))
        }

        // The Book is updated before it is encoded, so the cached JSON holds the new position.
        book.playbackTime = currentTime
        progress?.position = currentTime
        progress?.completed = completed

        val json = AppUtils.encodeToJson(Book.serializer(), book)
        if (json != null) {
            CacheManager.save(ImageCacheType.BOOK_INFO, json, book.filename)
        }

        // Runs after the local state and cache are written and before the network request.
        secondaryCache.notifyObservers()
        // When there is no progress, segmentId falls back to 0. Both time fields drop the
        // fraction, so 125.7 is sent as 125 and as "125".
        val body = mutableMapOf(
            "bookId" to JsonPrimitive(id),
            "segmentId" to JsonPrimitive(progress?.segmentId ?: 0),
            "audioTime" to JsonPrimitive(currentTime.toInt()),
            "timeCode" to JsonPrimitive(currentTime.toInt().toString()),
        )
        // A title is added only when a marker exists at the current time.
        val markerTitle = book.findMarkerAt(currentTime)?.title
        if (markerTitle != null) {
            body["title"] = JsonPrimitive(markerTitle)
        }
        // The response handler is empty, so the request's result never changes the local state
        // written above.
        ApiClient().post(
            "/process/books/$id/progress",
            AppUtils.json.encodeToString(JsonObject.serializer(), JsonObject(body))
        ) {
        }
    }
}
