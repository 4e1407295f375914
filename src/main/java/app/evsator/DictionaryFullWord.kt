package app.evsator

import app.billing.AppUtils
import kotlinx.serialization.Serializable
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject

/**
 * maxLength is 100 for public entries and otherwise 20 per piece. For example, pieceCount 3 gives
 * 60.
 */
@Serializable(with = DictionaryFullWordSerializer::class)
class DictionaryFullWord(
    @JvmField val wordInner: Word,
    @JvmField val forms: List<String>? =null,
    @JvmField val examples: List<JsonPayload>? =null,
    @JvmField val expression: String? = null,
    @JvmField val isPublic: Boolean = false,
    @JvmField val pieceCount: Int = 1,
    @JvmField val postId: Long = 0,
    @JvmField val sentences: List<Video>? = null,
    @JvmField val maxLength: Int = if (isPublic) 100 else pieceCount * 20,
) {

    /**
     * The constructor DictionaryFullWordSerializer.deserialize calls. Bit n of seenMask is set when
     * element n was read; an unread element gets the default the encoder skips. "Word" (bit 0x1)
     * is the one required element.
     */
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    constructor(
        seenMask: Int,
        wordInner: Word?,
        forms: List<*>?,
        examples: List<*>?,
        expression: String?,
        isPublic: Boolean,
        pieceCount: Int,
        postId: Long,
        sentences: List<*>?,
        maxLength: Int,
    ) : this(
        wordInner = if (seenMask and 0x1 != 0 && wordInner != null) wordInner
            else throw MissingFieldException("Word", "app.EvsaTor.DictionaryFullWord"),
        forms = if (seenMask and 0x2 != 0) forms as List<String>? else null,
        examples = if (seenMask and 0x4 != 0) examples as List<JsonPayload>? else null,
        expression = if (seenMask and 0x8 != 0) expression else null,
        isPublic = seenMask and 0x10 != 0 && isPublic,
        pieceCount = if (seenMask and 0x20 != 0) pieceCount else 1,
        postId = if (seenMask and 0x40 != 0) postId else 0L,
        sentences = if (seenMask and 0x80 != 0) sentences as List<Video>? else null,
        maxLength = if (seenMask and 0x100 != 0) maxLength
            else if (seenMask and 0x10 != 0 && isPublic) 100
            else (if (seenMask and 0x20 != 0) pieceCount else 1) * 20,
    )

    /**
     * Element "Word" (DictionaryFullWordWordSerializer, descriptor DictionaryFullWord.Word): the
     * eleven elements under the property names that serializer reads and writes.
     */
    class Word {
        var id: Int = 0
        var baseWordId: Int = 0
        var word: String = ""
        var baseWord: String = ""
        var translation: String = ""
        var partOfSpeech: String = ""
        var article: String? = null
        var transcription: Transcription? = null
        var partsOfSpeech: List<Dialog2>? = null
        var postId: Int? = null
        var pieceIndex: Int? = null

        /**
         * No element of DictionaryFullWordWordSerializer carries the transcription text the popups
         * show under the word: it stays "" (its JSON key stands nowhere in the tree).
         */
        var sound: String = ""

        // The names the model and the popups read for the elements above.
        val value: String get() = word // "word"
        val wordText: String get() = word // "word"
        val wordId: Int? get() = id // "id"
        val prefix: String? get() = article // "article": displayWord is "<article> <word>"
        val address: Transcription? get() = transcription // "transcription": en, uk, us, au, ir
        val dialogs: List<Dialog2>? get() = partsOfSpeech // "parts_of_speech"
    }

        /**
     * Element "word_videos" items (DictionaryFullWordVideoSerializer, descriptor
     * DictionaryFullWord.Video), under the property names that serializer reads: id->decode,
     * post_id->descriptor, piece_index->deserialize, phrase_en->encoder, phrase_ru->name,
     * post_type->version.
     */
    class Video {
        var decode: Int = 0
        var descriptor: String = ""
        var deserialize: Int = 0
        var encoder: String = ""
        var name: String = ""
        var version: String = ""

        // The names WordMaxiPopup reads: /video_pieces/mp4/<post_id>/<piece_index>, the English
        // phrase and its Russian translation.
        val videoId: String get() = descriptor // "post_id"
        val pieceIndex: Int get() = deserialize // "piece_index"
        val sentence: String get() = encoder // "phrase_en"
        val sentenceTranslation: String get() = name // "phrase_ru"
    }

    companion object {
        /**
         * Element serializers by index, as DictionaryFullWordSerializer reads them: 1 "word_speakers"
         * (LazyFactory 0), 2 "forms" (LazyFactory 1), 7 "word_videos" (LazyFactory 2).
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazyOf(DictionaryFullWordWordSerializer as KSerializer<Any>),
            lazy(LazyThreadSafetyMode.PUBLICATION) { LazyFactory(0).invoke() as KSerializer<Any> },
            lazy(LazyThreadSafetyMode.PUBLICATION) { LazyFactory(1).invoke() as KSerializer<Any> },
            lazyOf(String.serializer() as KSerializer<Any>),
            lazyOf(Boolean.serializer() as KSerializer<Any>),
            lazyOf(Int.serializer() as KSerializer<Any>),
            lazyOf(Long.serializer() as KSerializer<Any>),
            lazy(LazyThreadSafetyMode.PUBLICATION) { LazyFactory(2).invoke() as KSerializer<Any> },
            lazyOf(Int.serializer() as KSerializer<Any>),
        )
    }

    // "imageUrl" (element 3) is the element DictionaryFullWordSerializer writes from expression.
    val imageUrl: String?
        get() = expression

    val wordValue: String
        get() = wordInner.value

    val wordId: Int?
        get() = wordInner.wordId


    /**
     * When forms are present, the URLs come from the word text plus those forms. Otherwise they
     * come from the word text alone.
     */
    val translationList: ArrayList<String>
        get() {
            val fList = forms
            return if(fList != null)
                AppUtils.buildAudioUrls(wordText, fList)
            else {
                AppUtils.audioUrlsFor(wordText)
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

    val sentencesLimited: List<Video>?
        get() = if (sentences != null && sentences.size > 10) {
            sentences.chunked(10).first()
        } else {
            sentences
        }

    val wordText: String
        get() = wordInner.wordText

    val displayWord: String
        get() {
            val prefix = wordInner.prefix
            // A null or empty prefix shows the text alone. Prefix "a" and text "b" gives "a b".
            return if (prefix != null && prefix != "")
                "$prefix ${wordInner.wordText}"
            else
                wordInner.wordText
        }

    override fun toString(): String = wordText
}
