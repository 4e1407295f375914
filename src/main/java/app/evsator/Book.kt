/*
 * Models a book on top of Book2, adding five required serial elements and runtime playback state.
 * The constructor checks the mask bits of those elements and drops duplicate audios by file. It
 * sorts the rest, wraps each in a BookAudio, then builds pageList, the order in which page
 * segments are requested. Playback time maps to an audio and an offset through the cumulative
 * durations of bookAudios, and to a marker through marker ratings. The companion merges loaded
 * paragraphs and launches one BookSegmentSyncJob per page, walking pageList by pageIndex.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import app.billing.AppUtils
import app.billing.CacheWriteJob as BookSegmentSyncJob
import app.common.AnswerSender
import app.billing.ImageCacheType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.ArrayListSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.InternalSerializationApi

@Serializable(with = BookSerializer::class)
class Book : Book2 {
    var currentPage2: Int
    val pageCount2: Int
    val audios: List<TitledItemV2>
    val markers: List<TitledItem>?
    val bookId: String
    val cacheKey: String
    val paragraphs: ArrayList<BookParagraph>
    /**
     * While true, sendPageEvent launches nothing, which halts the page walk.
     */
    var paused = false
    /**
     * -1 means there is no live playback time, so currentAudio uses the stats ratio instead.
     */
    var playbackTime: Float = -1f
    val bookAudios: ArrayList<BookAudio>
    private val marks: List<TitledItem>?
    val pageList: ArrayList<Int>
    /**
     * Index into pageList of the page to request; handleLoadFailure moves it ahead by one.
     */
    var pageIndex: Int = 0

    // MainCatalog's names: the bookmark flag and count are Book2's isLiked and numLikes elements,
    // progress its stats, duration its length (pageCount), the cache file name the book id.
    var bookmarked: Boolean
        get() = locked
        set(value) { locked = value }
    var bookmarkCount: Int
        get() = currentPage
        set(value) { currentPage = value }
    val filename: String get() = title
    @get:JvmName("getProgressRecord")
    val progress: MeasureRecord? get() = stats
    val duration: Float get() = pageCount

    // BookSerializer's names for elements 15 to 19.
    val segmentsCount: Int get() = pageCount2
    val commentsCount: Int get() = currentPage2
    val audio: List<TitledItemV2> get() = audios
    val annotation: List<TitledItem>? get() = markers
    val description: String get() = bookId

    constructor(
        seenFields: Int,
        isSubscribed: Boolean,
        title: String?,
        author: String?,
        description: String?,
        coverUrl: String?,
        progress: Float,
        tocVisible: Boolean,
        onboardingStep: Int,
        stats: MeasureRecord?,
        currentPage: Int,
        pageCount: Int,
        pages: List<Any?>?,
        sections: List<Any?>?,
        count: Int,
        items: List<Any?>?,
        pageCount2: Int,
        currentPage2: Int,
        audios: List<TitledItemV2>,
        markers: List<TitledItem>?,
        bookId: String
    ) : super(
        // Fields 15..19 are required; check them before the parent is built
        seenFields.also {
            // 1015808 is 0xF8000, bits 15 to 19, so all five elements must be present or the call
            // throws before Book2 is built.
            if (1015808 != (it and 0xf8000)) {
                throwMissingFieldException(it, 1015808, BookSerializer.descriptor)
            }
        },
        isSubscribed, title, author, description, coverUrl, progress, tocVisible, onboardingStep, stats, currentPage, pageCount, pages, sections, count, items
    ) {
        this.pageCount2 = pageCount2
        this.currentPage2 = currentPage2
        this.audios = audios
        this.markers = markers
        this.bookId = bookId
        this.cacheKey = AppUtils.stripHtml(bookId)
        this.paragraphs = ArrayList()
        this.playbackTime = -1f
        // The first audio for each file name is kept, and later ones with that file are dropped.
        val distinctAudios = HashSet<String?>()
        val uniqueList = ArrayList<TitledItemV2>()
        for (item in audios) {
            if (distinctAudios.add(item.file)) {
                uniqueList.add(item)
            }
        }
        val sortedAudios = uniqueList.sortedWith(LessonComparator(2))
        val audioList = ArrayList<BookAudio>(sortedAudios.size)
        for (item in sortedAudios) {
            // cacheId joins the Book2 author and the file, so "x" and "1.mp3" give "x_1.mp3".
            audioList.add(BookAudio(item.url, this.author + "_" + item.file, item.file, item.duration))
        }
        this.bookAudios = audioList
        this.marks = markers
        this.pageIndex = 0
        this.pageList = buildPageList(this.stats?.count ?: 0)
    }

    /**
     * Gives an empty string when coverUrl is null.
     */
    override val scaledCoverUrl: String get() = coverUrl?.let { AppUtils.resizeImageUrl(it, 500f, 0.66f) } ?: ""

    // Pages in steps of 30, alternating forward from the start page and backward before it
    fun buildPageList(startIndex: Int): ArrayList<Int> {
        if (pageCount2 <= 0) return ArrayList()
        // Example with pageCount2 = 100 and startIndex = 65: startPage is 60, backwardPages holds
        // 60 and 90, forwardPages holds 30 then 0, and the result is 60, 30, 90, 0.
        val startPage = (startIndex / 30) * 30
        val forwardPages = ArrayList<Int>()
        val backwardPages = ArrayList<Int>()
        var i = startPage
        while (i < pageCount2) {
            backwardPages.add(i)
            i += 30
        }
        i = 0
        while (i < startPage) {
            forwardPages.add(0, i)
            i += 30
        }
        // Once one side runs out the other continues alone. When startPage is at or past
        // pageCount2, only the earlier pages appear.
        val maxSize = maxOf(forwardPages.size, backwardPages.size)
        val result = ArrayList<Int>()
        var j = 0
        while (j < maxSize) {
            val forward = backwardPages.getOrNull(j)
            val backward = forwardPages.getOrNull(j)
            if (forward != null) result.add(forward)
            if (backward != null) result.add(backward)
            j++
        }
        return result
    }

    fun currentAudio(): Pair<BookAudio, Float>? {
        // Returns the first audio whose cumulative end passes elapsed, with the offset into it.
        // Durations 10 and 20 at elapsed 15 give the second audio at 20 - (30 - 15) = 5. Returns
        // null if elapsed reaches the total.
        var elapsed = if (playbackTime != -1f) playbackTime else (stats?.ratio ?: 0f)
        var cumulative = 0f
        for (audio in bookAudios) {
            cumulative += audio.duration
            if (cumulative > elapsed) {
                return Pair(audio, audio.duration - (cumulative - elapsed))
            }
        }
        return null
    }

    fun nextMarker(currentMarker: TitledItem?): TitledItem? {
        val index = marks?.indexOfFirst { it.title == currentMarker?.title }
        if (index == null || index == -1) return null
        // Null when the marker is the last one, is not found, or markers is null.
        return marks?.getOrNull(index + 1)
    }

    fun findMarkerAt(time: Float): TitledItem? {
        // Takes the marker just before the first one whose rating exceeds time + 2, so each marker
        // takes over 2 before its rating. With ratings 0, 10, 20, time 9 gives 10 and time 7.5
        // gives 0. Past all ratings the last marker is returned, and before the first rating the
        // first marker is returned.
        val index = marks?.indexOfFirst { time + 2.0f < it.rating }
        if (index == null || index == -1) return marks?.lastOrNull()
        return marks?.getOrNull(index - 1) ?: marks?.firstOrNull()
    }

    fun getElapsedTime(audio: BookAudio?, includeCurrent: Boolean): Float {
        if (audio == null) return 0.0f
        // An audio absent from bookAudios counts 0 before it.
        val currentIndex = bookAudios.indexOfFirst { it.name == audio.name }
        var elapsed = 0.0f
        if (currentIndex != -1) {
            for (i in 0 until currentIndex) {
                elapsed += bookAudios[i].duration
            }
        }
        if (includeCurrent) {
            elapsed += audio.duration
        }
        return elapsed
    }

    /**
     * childSerializers has one slot for each element 0 to 19. Slots 11, 12 and 14 reuse Book2's,
     * and slots 17 and 18 serialize the audio and annotation lists.
     */
    companion object {
        // Serializers of the list properties, by element index
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null, null, null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { Book2.childSerializers[11]!!.value },
            lazy(LazyThreadSafetyMode.PUBLICATION) { Book2.childSerializers[12]!!.value },
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { Book2.childSerializers[14]!!.value },
            null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ArrayListSerializer(AudioSerializer) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ArrayListSerializer(BookAnnotationSerializer) },
            null
        )

        fun mergeParagraphs(book: Book, newParagraphs: List<BookParagraph>) {
            val paragraphs = book.paragraphs
            for (newPara in newParagraphs) {
                // A paragraph with the same index replaces the old one in place, a new index is
                // appended, and the list is then re-sorted.
                val index = paragraphs.indexOfFirst { it.index == newPara.index }
                if (index != -1) {
                    paragraphs[index] = newPara
                } else {
                    paragraphs.add(newPara)
                }
            }
            if (paragraphs.size > 1) {
                paragraphs.sortWith(LessonComparator(1))
            }
        }

        /** A page's segments failed to load: that page is skipped and the next one asked for. */
        fun handleLoadFailure(book: Book, bookId: String) {
            book.pageIndex++
            sendPageEvent(book, bookId)
        }

        fun sendPageEvent(book: Book, bookId: String) {
            if (book.paused) return
            // The walk stops once pageIndex passes the end of pageList.
            val currentPageIndex = book.pageList.getOrNull(book.pageIndex) ?: return
            val resultRef = Ref.BooleanRef()
            // bookId "b1" and page 60 give "b1_page_60".
            val segmentId = "${bookId}_page_$currentPageIndex"
            val cacheType = ImageCacheType.NONE
            AnswerSender.launch(BookSegmentSyncJob(segmentId, resultRef, book, currentPageIndex, bookId, null) as suspend () -> Any?)
        }
    }
}
