package app.evsator

import kotlinx.serialization.Serializable

@Serializable(with = VideopuzzleDetailSerializer::class)
class VideopuzzleDetail (
    id: Int,
    isFree: Boolean,
    videoCode: String,
    videoProvider: String,
    title: String,
    imageUrl: String?,
    properties: OpacityValue?,
    isLiked: Boolean,
    numLikes: Int,
    progress: ScaleSetting?,
    language: String?,
    level : Int,
    sentenceCount: Int,
    duration: String?,
) : VideoPuzzleEntry(id, isFree, videoCode, videoProvider, title, imageUrl, properties, isLiked, numLikes, progress, language, level, sentenceCount, duration) {
    var description2: String = ""
    var subtitleUrl: String = ""
    var level2: Int = 0
    /**
     * Both lists must be assigned before their getters run. Reading them unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var phrases: List<Subtitle>
    private lateinit var sentences: List<ExerciseItem>


    /**
     * Each call overwrites every item's hint with this entry's title.
     */
    fun getSentences(): List<ExerciseItem> {
        sentences.forEach {
            it.hint = title
        }
        return sentences
    }

    /**
     * Each call overwrites every item's title with this entry's title.
     */
    fun getPhrases(): List<Subtitle> {
        phrases.forEach {
            it.title = title
        }
        return phrases
    }

    /** Element "id" of the preview (VideoPuzzleEntry keeps it in [title]): the key the item is cached and liked under. */
    override val id: String get() = title

    // The screens' names for the preview's elements (JSON key in brackets).
    /** ("id") */
    val uid: String get() = title
    /** ("name") */
    val name: String get() = slug
    /** ("accent") */
    val levelCodes: String? get() = publishedDate
    /** ("difficulty") */
    val languageLevel: Int get() = views
    /** ("phrasesCount") */
    val numberOfPhrases: Int get() = comments
    /** The video's URL, as DownloadButton and VideopuzzleWorkFragment read it. */
    val videoUrl: String get() = subtitleUrl
    /** ("progress".progressPercent) */
    fun progress(): Int = getStatsCount()
    fun subtitles(): List<Subtitle> = getPhrases()

    /** The lists as VideopuzzleDetailSerializer reads and writes them; null while unassigned. */
    internal fun setLists(phrases: List<Subtitle>, sentences: List<ExerciseItem>) {
        this.phrases = phrases
        this.sentences = sentences
    }
    internal fun phrasesOrNull(): List<Subtitle>? = if (::phrases.isInitialized) phrases else null
    internal fun sentencesOrNull(): List<ExerciseItem>? = if (::sentences.isInitialized) sentences else null
}
