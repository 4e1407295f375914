package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable

/**
 * maxLength is 100 for public entries and otherwise 20 per piece. For example, pieceCount 3 gives
 * 60.
 */
@Serializable
class DictionaryFullWord(
    @JvmField val wordInner: Word,
    @JvmField val forms: List<String>? =null,
    @JvmField val examples: List<Example>? =null,
    @JvmField val expression: String? = null,
    @JvmField val isPublic: Boolean = false,
    @JvmField val pieceCount: Int = 1,
    @JvmField val postId: Long = 0,
    @JvmField val sentences: List<Sentence>? = null,
    @JvmField val maxLength: Int = if (isPublic) 100 else pieceCount * 20,
) {


    val wordValue: String
        get() = wordInner.value

    val lastRepErrors: Int?
        get() = wordInner.lastRepErrors

    val wordId: Int?
        get() = wordInner.wordId


    /**
     * When forms are present, the URLs come from the word text plus those forms. Otherwise they
     * come from the word text alone.
     */
    val translationList: ArrayList<Pair<Accent, String>>
        get() {
            val fList = forms
            return if(fList != null)
                AppUtils.buildAudioUrls(wordText, fList)
            else {
                val res = AppUtils.audioUrlsFor(wordText)
                res
            }
        }
    val translationsByLanguage: ArrayList<Pair<Accent, String>>
        get() = ArrayList<Pair<Accent, String>>().apply {
            // Pairs are added in the fixed order en, uk, us, au, ir. A null address or null key
            // adds nothing, so the list may be empty.
            wordInner.address?.en?.let {v-> add(Pair(Accent.UK, v))}
            wordInner.address?.uk?.let {v-> add(Pair(Accent.UK, v))}
            wordInner.address?.us?.let {v-> add(Pair(Accent.US, v))}
            wordInner.address?.au?.let {v-> add(Pair(Accent.AU, v))}
            wordInner.address?.ir?.let {v-> add(Pair(Accent.IR, v))}

        }

    val sound: String
        get() = wordInner.sound

    val sentencesLimited: List<Sentence>?
        get() = if (sentences != null && sentences.size > 10) {
            sentences.chunked(10).first()
        } else {
            sentences
        }

    val wordText: String
        get() = wordInner.wordText

    val displayWord: String
        get() {
            val p = wordInner.prefix
            // A null or empty prefix shows the text alone. Prefix "a" and text "b" gives "a b".
            return if (p != null && p != "")
                "$p ${wordInner.wordText}"
            else
                wordInner.wordText
        }

}
