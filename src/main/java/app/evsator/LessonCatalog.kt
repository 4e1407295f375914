package app.evsator

import app.api.ApiClient
import app.billing.CacheManager
import app.billing.ImageCacheType
import app.billing.AppUtils.decodeFromJson
import app.billing.AppUtils.encodeToJson
import app.billing.AppUtils.withImageExtension
import kotlinx.serialization.json.JsonPrimitive
import localization.Strings
import styling.TextStyler.queryParam
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject

/**
 * Supplies the slug-based loader with this catalogue's cache keys, serializers, preview rows,
 * category links and teacher sections, and adds lesson progress, favourite and video-event calls
 * that update the loaded list, the cache and the server.
 */
object LessonCatalog : SlugContentLoader() {

    override val cacheType get() = ImageCacheType.EXERCISE_PREVIEW_INFO
    /**
     * Progress and favourite updates save full lessons under this same key, so later cache reads
     * see the changes.
     */
    override val repository get() = ImageCacheType.EXERCISE_INFO

    override val pageSerializer get() = catalogSerializer
    override val serializer get() = categoryLessonSerializer

    override val secondaryItems get() = categoryFilters
    override val primaryItems get() = inProgressTiles

    /**
     * Two preview rows: lessons filtered by "started=1", and lessons matching forYouQuery.
     */
    private val inProgressTiles = listOf(
        CatalogPreviews(
            Strings.text("main_catalog_in_progress_title"),
            "started=1"
        ),
        CatalogPreviews(
            Strings.text("main_catalog_for_user_level_title"),
            forYouQuery
        )
    )

    override val headerItems get() = categories
    override val footerItems get() = popularTeachers
    override val title get() = popularTeachersTitle

    /**
     * Detail payloads are decoded as a list of the same preview type used for pages.
     */
    override val detailSerializer get() = ListSerializer(catalogSerializer)

    /**
     * Updates progress in three places, in order: the matching loaded preview, the cached full
     * lesson, then the server's restart endpoint.
     */
    fun updateLessonProgress(postId: String, pieceIndex: Int) {
        val key = ImageCacheType.EXERCISE_INFO
        (items as List<ExercisePreview>).firstOrNull { it.id == postId }?.let {
            val score = ExercisePreview.Progress()
            it.progress = score
            // Example: pieceIndex 4 with 8 phrases gives 5/8*100 = 62.5, truncated to 62;
            // pieceIndex 9 gives 125, capped to 100; zero phrases gives 0.
            score.maxSolvedIndex = pieceIndex
            // Percentage of pieces passed, capped at 100
            score.progressPercent = if (it.phrasesCount > 0) minOf(((pieceIndex + 1).toFloat() / it.phrasesCount * 100f).toInt(), 100).toFloat() else 0f
            launchLoad(listOf(it))
        }
        // Runs only when a cached lesson decodes to a non-null value; both serializers here are
        // Exercise3.serializer(), so the read and write formats match.
        decodeFromJson(CacheManager.getFileContent(postId, key), categoryLessonSerializer)?.let {
            val score = ExercisePreview.Progress()
            it.progress = score
            score.maxSolvedIndex = pieceIndex
            score.progressPercent = if (it.phrasesCount > 0) minOf(((pieceIndex + 1).toFloat() / it.phrasesCount * 100f).toInt(), 100).toFloat() else 0f
            encodeToJson(lessonSerializer, it)?.let {
                CacheManager.saveEntry(key, it, postId)
            }
        }
        val body = JsonObject(mapOf("pieceIndex" to JsonPrimitive(pieceIndex)))
        // Observers are notified after both local writes and before the network call, so they see
        // the new progress without waiting for the server.
        secondaryCache.notifyObservers()
        ApiClient(7).fetchDefault(
            SubmitAnswersAction(postId, body, 0),
            "/process/lessons/${postId}/restart"
        )
    }

    /**
     * The id is parsed as a double and then truncated, so "42" and "42.0" both post to lesson 42;
     * a null or non-numeric id sends nothing.
     */
    fun sendVideoEvent(event: String, lessonId: String?) {
        lessonId?.toDoubleOrNull()?.toInt()?.let {
            ApiClient(7).postJsonDefault("/process/lessons/$it/events/video/$event", "") { }
        }
    }

    /**
     * Header links, one per topic key; each title comes from topicTitle and each query from
     * queryParam on the same key.
     */
    private val categories = listOf(
        CategoryRef(topicTitle("pronunciation"), queryParam("categories[]", "pronunciation")),
        CategoryRef(topicTitle("business-english"), queryParam("categories[]", "business-english")),
        CategoryRef(topicTitle("verb_tenses"), queryParam("categories[]", "verb_tenses")),
        CategoryRef(topicTitle("basics"), queryParam("categories[]", "basics")),
        CategoryRef(topicTitle("nouns"), queryParam("categories[]", "nouns")),
        CategoryRef(topicTitle("articles"), queryParam("categories[]", "articles")),
        CategoryRef(topicTitle("pronouns"), queryParam("categories[]", "pronouns")),
        CategoryRef(topicTitle("numerals"), queryParam("categories[]", "numerals")),
        CategoryRef(topicTitle("adjectives"), queryParam("categories[]", "adjectives")),
        CategoryRef(topicTitle("adverbs"), queryParam("categories[]", "adverbs")),
        CategoryRef(topicTitle("prepositions"), queryParam("categories[]", "prepositions")),
        CategoryRef(topicTitle("conjunctions"), queryParam("categories[]", "conjunctions")),
        CategoryRef(topicTitle("verbs"), queryParam("categories[]", "verbs")),
        CategoryRef(topicTitle("modal_verbs"), queryParam("categories[]", "modal_verbs")),
        CategoryRef(topicTitle("sentence_structure"), queryParam("categories[]", "sentence_structure")),
        CategoryRef(topicTitle("questions_reported_speech"), queryParam("categories[]", "questions_reported_speech")),
        CategoryRef(topicTitle("conditionals"), queryParam("categories[]", "conditionals")),
        CategoryRef(topicTitle("mistakes"), queryParam("categories[]", "mistakes")),
        CategoryRef(topicTitle("the-use-of-english-language"), queryParam("categories[]", "the-use-of-english-language")),
        CategoryRef(topicTitle("expressions"), queryParam("categories[]", "expressions")),
        CategoryRef(topicTitle("interjections-particles"), queryParam("categories[]", "interjections-particles")),
        CategoryRef(topicTitle("sequence-tenses"), queryParam("categories[]", "sequence-tenses"))
    )

    /**
     * Four of the header topics shown as preview rows, written as literal query strings instead of
     * through queryParam.
     */
    private val categoryFilters = listOf(
        CatalogPreviews(topicTitle("pronunciation"), "categories[]=pronunciation"),
        CatalogPreviews(topicTitle("business-english"), "categories[]=business-english"),
        CatalogPreviews(topicTitle("verb_tenses"), "categories[]=verb_tenses"),
        CatalogPreviews(topicTitle("basics"), "categories[]=basics")
    )

    /**
     * A key missing from TopicCatalog.topics makes !! throw, and a non-String third element fails
     * the cast; both happen while this object initialises.
     */
    private fun topicTitle(key: String) = TopicCatalog.topics.firstOrNull { it.first == key }!!.third as String

    private val popularTeachersTitle = Strings.text("main_catalog_popular_teachers")

    /**
     * Each section pairs a teacher query, a display name and an image path built from the same
     * teacher id.
     */
    private val popularTeachers = listOf(
        SectionModel(queryParam("teacher", "358458"), "Вера", withImageExtension("popular_teachers/358458")),
        SectionModel(queryParam("teacher", "5718226"), "Оля", withImageExtension("popular_teachers/5718226")),
        SectionModel(queryParam("teacher", "22930"), "Борис", withImageExtension("popular_teachers/22930")),
        SectionModel(queryParam("teacher", "5993"), "Глеб", withImageExtension("popular_teachers/5993")),
        SectionModel(queryParam("teacher", "3255203"), "Вера", withImageExtension("popular_teachers/3255203"))
    )

    /**
     * Example: a loaded preview with 10 likes, liked=true, becomes 11 and that count is copied to
     * catalogEntry; lesson is changed by ±1 from its own count.
     */
    fun setLessonFavorite(postId: String, liked: Boolean, catalogEntry: ExercisePreview?, lesson: Exercise3?) {
        val key = ImageCacheType.EXERCISE_INFO
        (items as List<ExercisePreview>).firstOrNull { it.id == postId }?.let {
            it.isLiked = liked
            it.numLikes += if (liked) 1 else -1
            launchLoad(listOf(it))
            catalogEntry?.isLiked = it.isLiked
            catalogEntry?.numLikes = it.numLikes
            lesson?.isLiked = liked
            lesson?.numLikes += if (liked) 1 else -1
        } ?: run {
            catalogEntry?.isLiked = liked
            catalogEntry?.numLikes += if (liked) 1 else -1
            lesson?.isLiked = liked
            lesson?.numLikes += if (liked) 1 else -1
        }
        // Only a supplied lesson is written back to the cache; setFavorite is called either way.
        lesson?.let {
            encodeToJson(lessonSerializer, it)?.let {
                CacheManager.saveEntry(key, it, postId)
            }
        }
        setFavorite(postId, "lessons", liked)
    }

    /**
     * T is chosen by the caller and is passed through to loadContent unchanged.
     */
    fun <T> loadLesson(slug: String, callback: (T) -> Unit, errorCallback: () -> Unit) {
        loadContent(slug, "/content/lessons/$slug", callback, errorCallback)
    }

    val lessonSerializer = Exercise3.serializer()
    val catalogSerializer = ExercisePreview.serializer()
    val categoryLessonSerializer = Exercise3.serializer()
    override val summarySerializer = ExercisePreview.serializer()
    /**
     * Decodes a JSON null as null instead of failing.
     */
    val nullableCatalogSerializer = ExercisePreview.serializer().nullable

}
