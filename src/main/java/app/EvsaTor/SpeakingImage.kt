package app.EvsaTor

import kotlinx.serialization.Serializable

/**
 * One picture of a kids speaking task: the picture with its sound, and the picture and sound shown
 * once answered. withButton "1" marks a picture still to be answered (SpeakingImg.hasUnansweredImage).
 */
@Serializable
class SpeakingImage(
    val img: String? = null,
    val voiceUrl: String? = null,
    val withButton: String? = null,
    val answerImg: String? = null,
    val answerVoiceUrl: String? = null,
) {

    fun getMainImage(): String? = img

    fun getAnswerImage(): String = answerImg ?: img.orEmpty()
}
