/*
 * Configures a slug-based content loader for grammar translation exercises: which cache types to
 * use, how to decode previews and full exercises, and which catalog links to show. The base loader
 * works through the overridden properties, while the link lists are built once, when the object is
 * first accessed, from localized strings and GrammarTopics titles. loadWriting and setPostLiked
 * are its two operations. setPostLiked updates the liked state and its ±1 count in the in-memory
 * items, in the preview and exercise it is given, in the exercise cache and through setFavorite.
 */
package app.evsator

import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import localization.Strings
import styling.TextStyler
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Every slug looked up below must exist in GrammarTopics.topics. If one is missing, its !! throws
 * while the object is being initialized, and the first access to GrammarContentSource fails.
 */
object GrammarContentSource : SlugContentLoader() {
    /**
     * Full exercises are stored in this cache type; setPostLiked writes the re-encoded exercise
     * here, not under cacheType.
     */
    override val repository: ImageCacheType = ImageCacheType.TRANSLATE_INFO
    override val cacheType: ImageCacheType = ImageCacheType.TRANSLATE_PREVIEW_INFO
    /**
     * Summary and page payloads decode to a single TranslatePreview, while detailSerializer and
     * serializer both decode one TranslateExercise through the custom JSON serializer.
     */
    override val summarySerializer: KSerializer<*> = TranslatePreview.serializer()
    override val detailSerializer: KSerializer<TranslateExercise> = TranslateExerciseJsonSerializer
    override val pageSerializer: KSerializer<*> = TranslatePreview.serializer()
    override val serializer: KSerializer<*> = TranslateExerciseJsonSerializer
    /**
     * Wraps the preview serializer so that a whole page array decodes in one pass; itemSerializer
     * returns this instance.
     */
    val listSerializer: KSerializer<*> = ListSerializer(TranslatePreview.serializer())
    /** A page's "data" array is a list of previews ([listSerializer]); [detailSerializer] is one exercise. */
    override fun itemSerializer(): KSerializer<*> = listSerializer
    /**
     * Two fixed catalog entries: exercises the user has started (query "started=1") and those
     * chosen for the user's level (forYouQuery).
     */
    val mainLinks = listOf(
        CatalogPreviews(Strings.getString("main_catalog_in_progress_title"), "started=1"),
        CatalogPreviews(Strings.getString("main_catalog_for_user_level_title"), forYouQuery)
    )

    /**
     * A getter that returns the same list built once at initialization, so no new list is made per
     * access.
     */
    override val primaryItems: List<CatalogPreviews> get() = mainLinks
    /**
     * Each entry pairs a topic title with a query that filters by one category slug, for example
     * "categories[]=sentence-structure".
     */
    val categoryLinks = listOf(
        CatalogPreviews(
            GrammarTopics.topics.firstOrNull { it.slug == "order-of-words-2" }!!.title,
            "categories[]=order-of-words-2"
        ),
        CatalogPreviews(
            GrammarTopics.topics.firstOrNull { it.slug == "sentence-structure" }!!.title, "categories[]=sentence-structure"
        ),
        CatalogPreviews(
            GrammarTopics.topics.firstOrNull { it.slug == "types-of-questions" }!!.title,
            "categories[]=types-of-questions"
        ),
        CatalogPreviews(
            GrammarTopics.topics.firstOrNull { it.slug == "negative-sentences" }!!.title,
            "categories[]=negative-sentences"
        ),
    )

    /**
     * Returns the list built once in categoryLinks.
     */
    override val secondaryItems: List<CatalogPreviews> get() = categoryLinks
    /**
     * The first four entries use the same slugs, in the same order, as categoryLinks. Here the
     * query is built with TextStyler.paramList from the key "categories[]" and the slug, instead
     * of a literal string.
     */
    override val headerItems: List<TextListModel> = listOf(
        TextListModel(
            GrammarTopics.topics.firstOrNull { it.slug == "order-of-words-2" }!!.title,
            TextStyler.paramList("categories[]", "order-of-words-2")
        ),
        TextListModel(
            GrammarTopics.topics.firstOrNull { it.slug == "sentence-structure" }!!.title,
            TextStyler.paramList("categories[]", "sentence-structure")
        ),
        TextListModel(
            GrammarTopics.topics.firstOrNull { it.slug == "types-of-questions" }!!.title,
            TextStyler.paramList("categories[]", "types-of-questions")
        ),
        TextListModel(
            GrammarTopics.topics.firstOrNull { it.slug == "negative-sentences" }!!.title,
            TextStyler.paramList("categories[]", "negative-sentences")
        ),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "inversions" }!!.title, TextStyler.paramList("categories[]", "inversions")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "numerals" }!!.title, TextStyler.paramList("categories[]", "numerals")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "articles" }!!.title, TextStyler.paramList("categories[]", "articles")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "nouns" }!!.title, TextStyler.paramList("categories[]", "nouns")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "pronouns" }!!.title, TextStyler.paramList("categories[]", "pronouns")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "adjectives" }!!.title, TextStyler.paramList("categories[]", "adjectives")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "adverbs" }!!.title, TextStyler.paramList("categories[]", "adverbs")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "prepositions" }!!.title, TextStyler.paramList("categories[]", "prepositions")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "conjunctions" }!!.title, TextStyler.paramList("categories[]", "conjunctions")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "particles-2" }!!.title, TextStyler.paramList("categories[]", "particles-2")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "interjections-2" }!!.title, TextStyler.paramList("categories[]", "interjections-2")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "punctuation" }!!.title, TextStyler.paramList("categories[]", "punctuation")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "voices" }!!.title, TextStyler.paramList("categories[]", "voices")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "verbs" }!!.title, TextStyler.paramList("categories[]", "verbs")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "participles" }!!.title, TextStyler.paramList("categories[]", "participles")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "mood" }!!.title, TextStyler.paramList("categories[]", "mood")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "gerund" }!!.title, TextStyler.paramList("categories[]", "gerund")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "infinitive" }!!.title, TextStyler.paramList("categories[]", "infinitive")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "verb-tenses" }!!.title, TextStyler.paramList("categories[]", "verb-tenses")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "simple-forms" }!!.title, TextStyler.paramList("categories[]", "simple-forms")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "continuous-forms" }!!.title, TextStyler.paramList("categories[]", "continuous-forms")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "perfect-forms" }!!.title, TextStyler.paramList("categories[]", "perfect-forms")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "perfect-continuous-forms" }!!.title, TextStyler.paramList("categories[]", "perfect-continuous-forms")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "modal-verbs" }!!.title, TextStyler.paramList("categories[]", "modal-verbs")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "phrasal-verbs" }!!.title, TextStyler.paramList("categories[]", "phrasal-verbs")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "set-expressions" }!!.title, TextStyler.paramList("categories[]", "set-expressions")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "idioms" }!!.title, TextStyler.paramList("categories[]", "idioms")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "conditionals" }!!.title, TextStyler.paramList("categories[]", "conditionals")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "zero-conditional" }!!.title, TextStyler.paramList("categories[]", "zero-conditional")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "first-conditional" }!!.title, TextStyler.paramList("categories[]", "first-conditional")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "second-conditional" }!!.title, TextStyler.paramList("categories[]", "second-conditional")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "third-conditional" }!!.title, TextStyler.paramList("categories[]", "third-conditional")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "mixed-conditionals" }!!.title, TextStyler.paramList("categories[]", "mixed-conditionals")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "sequence-of-tenses-3" }!!.title, TextStyler.paramList("categories[]", "sequence-of-tenses-3")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "reported-speech" }!!.title, TextStyler.paramList("categories[]", "reported-speech")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "cultural-studies" }!!.title, TextStyler.paramList("categories[]", "cultural-studies")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "funny-english" }!!.title, TextStyler.paramList("categories[]", "funny-english")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "imperative-mood2" }!!.title, TextStyler.paramList("categories[]", "imperative-mood2")),
    TextListModel(GrammarTopics.topics.firstOrNull { it.slug == "dialogues" }!!.title, TextStyler.paramList("categories[]", "dialogues")),
    )

    /**
     * Only builds the path from the slug and passes everything to loadContent; with slug "abc" the
     * path is "/content/writings/abc". The caller fixes T, so T must match what loadContent hands
     * to callback.
     */
    fun <T> loadWriting(slug: String, callback: (T) -> Unit, errorCallback: () -> Unit) {
        loadContent(slug, "/content/writings/$slug", callback, errorCallback)
    }

    /**
     * Toggles the liked state of one post and keeps the cached list, the given preview and
     * exercise, and the stored exercise JSON in step, then reports the change through setFavorite.
     */
    fun setPostLiked(postId: String, checked: Boolean, preview: TranslatePreview?, exercise: TranslateExercise?) {
        // Looks in the loaded items for the entry whose title equals postId and takes the first
        // match. The cast assumes that items holds TranslatePreview objects.
        val post = (items as List<TranslatePreview>).firstOrNull { it.title == postId }
        if (post != null) {
            post.translated = checked
            // The count moves by one in the direction of the toggle: a position of 4 becomes 5
            // when checked and 3 when unchecked.
            post.position += if (checked) 1 else -1

            // The changed post is passed on its own as a one-element list.
            launchLoad(listOf(post))
            // The preview and exercise take their values from the cached post, so all three show
            // the same state after the toggle.
            preview?.translated = post.translated
            preview?.position = post.position
            exercise?.translated = post.translated
            exercise?.position = post.position
        } else {
            // With no matching cached post, the same toggle and ±1 change are applied directly to
            // the given preview and exercise, starting from their own positions.
            preview?.translated = checked
            preview?.position = preview?.position?.plus(if (checked) 1 else -1)!!
            exercise?.translated = checked
            exercise?.position = exercise?.position?.plus(if (checked) 1 else -1)!!
        }
        if (exercise != null) {
            // The exercise is re-encoded after its fields change and saved under postId. If
            // encodeToJson returns null, no cache write takes place.
            AppUtils.encodeToJson(detailSerializer, exercise)?.let {
                CacheManager.saveEntry(repository, it, postId)
            }
        }
        // Runs on both branches with the requested state, using the same "writings" segment that
        // loadWriting puts in its path.
        setFavorite(postId, "writings", checked)
    }
}
