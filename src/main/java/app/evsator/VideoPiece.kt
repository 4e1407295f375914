/*
 * Holds one phrase piece and checks the user's attempt at it. The piece carries English and
 * Russian text, a video link and a difficulty, and the attempt is made of typed letters, a free
 * answer and a solve time. getWords reduces the English phrase to the words that contain a letter.
 * getMistakeIndices and isAnswered compare userLetters against those words, and isCorrectFor
 * chooses the check by GameType. Serialization goes through VideoPieceSerializer, which calls the
 * secondary constructor and reads the lazy list serializers kept in the companion.
 */
package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = VideoPieceSerializer::class)
class VideoPiece(
    val id: Int = 0,
    val postId: Int = 0,
    val pieceIndex: Int = 0,
    val phraseEn: String = "",
    val phraseRu: String = "",
    val videoUrl: String = "",
    val difficulty: Float = 0f,
    val incorrectEnVariants: List<String>? = listOf(
        "TODO_SAF",
        "в апишке не приходит",
        "TODO_SAF"
    ),
    val incorrectRuVariants: List<String>? = listOf(
        "TODO_SAF",
        "в апишке не приходит",
        "TODO_SAF"
    ),
    val userLetters: List<String> = mutableListOf(),
    var solveTime: Float = 0f,
    val userAnswer: String = ""
) {
    /**
     * True once there are at least as many letters as words, or any non-empty answer exists; for
     * example, three words with three wrong letters still counts as answered.
     */
    val isAnswered: Boolean
        get() = (userLetters.size >= getWords().size || userAnswer.isNotEmpty())

    /**
     * Strips HTML from phraseEn, splits it on spaces and keeps only the parts with at least one
     * letter, so a lone "-" or "5" is dropped; each call builds a new list.
     */
    fun getWords(): ArrayList<String> {
        val words = AppUtils.splitString(AppUtils.stripHtml(phraseEn), " ")
        val letterWords = ArrayList<String>()
        for (word in words) {
            if (word.any { it.isLetter() }) {
                letterWords.add(word)
            }
        }
        return letterWords
    }

    /**
     * An index is a mistake when the word's first letter, lowercased, differs from the user's
     * entry there. For example, words [Hello, world] with letters [H] give [1], because the
     * missing second entry is null. Each entry is compared as a whole string, so "hx" never
     * matches.
     */
    fun getMistakeIndices(): ArrayList<Int> {
        val list = ArrayList<Int>()
        for (i in getWords().indices) {
            val correct = getWords().getOrNull(i)?.firstOrNull { it.isLetter() }?.lowercaseChar()?.toString()
            val user = userLetters.getOrNull(i)?.lowercase()
            if (correct == user) continue
            list.add(i)
        }
        return list
    }

    /**
     * KEYBOARD returns straight from the letter check. SCREEN_DIALOU compares the answer with the
     * stripped English phrase, and CLICK_WORDS compares it with phraseRu. Any other type compares
     * with an empty string, so it is true only when userAnswer is empty.
     */
    fun isCorrectFor(gameType: GameType): Boolean {
        val correctString = when (gameType) {
            GameType.KEYBOARD -> return getMistakeIndices().isEmpty()
            GameType.SCREEN_DIALOU -> AppUtils.stripHtml(phraseEn)
            GameType.CLICK_WORDS -> phraseRu
            else -> ""
        }
        return correctString == userAnswer
    }

    /**
     * Bit n of seen1 tells whether the n-th property was decoded, and each clear bit falls back to
     * the primary constructor's default; for example, seen1 = 0x9 keeps only id and phraseEn.
     * userLetters is asserted non-null only when bit 0x200 is set.
     */
    constructor(
        seen1: Int,
        id: Int,
        postId: Int,
        pieceIndex: Int,
        phraseEn: String,
        phraseRu: String,
        videoUrl: String,
        difficulty: Float,
        incorrectEnVariants: List<String>?,
        incorrectRuVariants: List<String>?,
        userLetters: List<String>?,
        solveTime: Float,
        userAnswer: String
    ) : this(
        if (seen1 and 0x1 == 0) 0 else id,
        if (seen1 and 0x2 == 0) 0 else postId,
        if (seen1 and 0x4 == 0) 0 else pieceIndex,
        if (seen1 and 0x8 == 0) "" else phraseEn,
        if (seen1 and 0x10 == 0) "" else phraseRu,
        if (seen1 and 0x20 == 0) "" else videoUrl,
        if (seen1 and 0x40 == 0) 0f else difficulty,
        if (seen1 and 0x80 == 0) listOf(
            "TODO_SAF",
            "в апишке не приходит",
            "TODO_SAF"
        ) else incorrectEnVariants,
        if (seen1 and 0x100 == 0) listOf(
            "TODO_SAF",
            "в апишке не приходит",
            "TODO_SAF"
        ) else incorrectRuVariants,
        if (seen1 and 0x200 == 0) mutableListOf() else userLetters!!,
        if (seen1 and 0x400 == 0) 0f else solveTime,
        if (seen1 and 0x800 == 0) "" else userAnswer
    )

    /**
     * Serializers are held by property position, and only indices 7 to 9 (the list properties) are
     * non-null. PUBLICATION mode may run the initializer more than once under concurrent first
     * access, but every caller sees a single published value.
     */
    companion object {
        val serializedPropertiesLazy: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            null, null
        )
    }
}
