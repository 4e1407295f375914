package app.evsator

import kotlinx.serialization.Serializable

@Serializable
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

}
