/*
 * Models a teacher lesson as its metadata, vocabulary words and knowledge blocks, where each
 * knowledge block holds tests whose Data groups questions by category. Every type can be
 * serialized through a custom kotlinx serializer and passed between Android components as a
 * Parcelable. The companion `serializers` arrays hold lazily built element serializers, listed by
 * element position. Knowledge.buildQuestions turns each test's Data into one numbered, typed list
 * of Test.Question, filling in missing media on the data objects as it goes. starsCount and
 * currentQuestionIndex compare that list with progress read from the local cache. For a
 * knowledge's image URL to reach test answers and TestingLesson.extra, set lessonInfo and call
 * linkKnowledge before building questions.
 */
package app.EvsaTor

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import app.evsator.ServerClock
import app.evsator.KnowledgeType
import app.evsator.TeacherKnowledgeLocalProgress
import app.billing.AppUtils
import app.billing.CacheManager
import app.billing.ImageCacheType
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.nullable

/**
 * Wraps the factory in a Lazy, so it runs once, on first access to `value`. The result is cast
 * unchecked to KSerializer<Any> so that serializers for different element types can share one
 * array. Each entry must therefore only ever be given values of the type its factory builds.
 */
@Suppress("UNCHECKED_CAST")
internal fun lazySer(block: () -> KSerializer<*>): Lazy<KSerializer<Any>> = lazy { block() as KSerializer<Any> }

/**
 * The primary constructor gives every property a default, so the no-argument form yields zeros,
 * empty strings and empty lists, with audioUrl null. lessonInfo is kept outside the constructor
 * and must be assigned separately.
 */
@Serializable(with = app.evsator.TeacherLessonSerializer::class)
class TeacherLesson(
    val lessonNumber: Int = 0,
    val unitNumber: Int = 0,
    val sortOrder: Int = 0,
    val description: String = "",
    val level: Int = 0,
    val grammar: String = "",
    val lessonName: String = "",
    val words: List<Word> = emptyList(),
    val audioUrl: String? = null,
    val passingScore: Int = 0,
    val knowledges: List<Knowledge> = emptyList(),
) : Parcelable {

    /**
     * `seen` is ignored. Null strings become "" and null lists become empty, so after construction
     * only audioUrl can be null among the constructor-backed properties.
     */
    constructor(seen: Int, lessonNumber: Int, unitNumber: Int, sortOrder: Int, description: String?, level: Int, grammar: String?, lessonName: String?, words: List<Word>?, audioUrl: String?, passingScore: Int, knowledges: List<Knowledge>?) :
        this(lessonNumber, unitNumber, sortOrder, description ?: "", level, grammar ?: "", lessonName ?: "", words ?: emptyList(), audioUrl, passingScore, knowledges ?: emptyList())

    /**
     * Marked Transient, so it is not part of the serialized form. linkKnowledge reads it to fill
     * each knowledge's type, imageUrl and isLastLesson, so it has to be assigned before that call.
     */
    @Transient
    var lessonInfo: TeacherCourseBlock.Lesson? = null

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in exactly the order CREATOR.createFromParcel reads them back. Any added,
     * removed or reordered write must be mirrored there, or every later read shifts onto the wrong
     * field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(lessonNumber)
        dest.writeInt(unitNumber)
        dest.writeInt(sortOrder)
        dest.writeString(description)
        dest.writeInt(level)
        dest.writeString(grammar)
        dest.writeString(lessonName)
        // The word count goes first so the reader knows how many word records follow. For example,
        // two words produce the int 2 followed by six strings, three for each word.
        dest.writeInt(words.size)
        words.forEach { word ->
            word.writeToParcel(dest, flags)
        }
        dest.writeString(audioUrl)
        dest.writeInt(passingScore)
    }

    /**
     * Mutates each knowledge in place and returns the same list instance, not a copy. Every
     * knowledge gets type = lessonInfo.kind. isLastLesson is true only for the final index, and
     * only when kind is KnowledgeType.LESSON. For example, with three knowledges and kind LESSON,
     * only index 2 is flagged. Calling this while lessonInfo is null resets type and imageUrl to
     * null and every flag to false.
     */
    fun linkKnowledge(): List<Knowledge> {
        knowledges.forEachIndexed { index, knowledge ->
            knowledge.type = lessonInfo?.kind
            // The empty and null cases differ on purpose. When lessonInfo is set but has no
            // preview or courseKey, the URL is "". When lessonInfo itself is null, the URL is
            // null. getTests later copies this value into every test's answer.
            knowledge.imageUrl = if (lessonInfo != null) lessonInfo?.preview?.courseKey ?: "" else null
            knowledge.isLastLesson =
                lessonInfo?.kind == KnowledgeType.LESSON && index == knowledges.lastIndex
        }
        return knowledges
    }

    /**
     * A knowledge block with timing values for board text, a video and nested tests.
     * questionCount, type, imageUrl and isLastLesson live in the class body rather than the
     * constructor. type, imageUrl and isLastLesson are filled by linkKnowledge or by the secondary
     * constructor.
     */
    @Serializable(with = KnowledgeSerializer::class)
    class Knowledge(
        var id: Int = 0,
        var lessonId: Int = 0,
        val title: String = "",
        val boardImgFilename: String = "",
        var imageShowTime: Float = 0F,
        val description: String = "",
        var descriptionShowTime: Float = 0F,
        @get:JvmName("grammarTextValue")
        val grammarText: String = "",
        var boardText2AppearSec: Float = 0F,
        @get:JvmName("lessonNameTextValue")
        val lessonNameText: String = "",
        var boardText3AppearSec: Float = 0F,
        var completedRank: Float? = null,
        var attempts: Int = 0,
        val videoUrl: String = "",
        @get:JvmName("testsValue")
        var tests: List<Test>? = null,
    ) : Parcelable {

        /**
         * `seen` and `questionCount` are ignored, because questionCount is always recomputed from
         * tests during construction. `tests` is cast unchecked to List<Test>. type, imageUrl and
         * isLastLesson are assigned in the body, which runs after the property initializers, so
         * questionCount has already been computed when they are set.
         */
        @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
        constructor(
            seen: Int, id: Int, lessonId: Int, title: String?, boardImgFilename: String?, imageShowTime: Float, description: String?,
            descriptionShowTime: Float, grammarText: String?, boardText2AppearSec: Float, lessonNameText: String?, boardText3AppearSec: Float,
            completedRank: Float?, attempts: Int, videoUrl: String?, tests: List<*>?, questionCount: Int, type: KnowledgeType?, imageUrl: String?, isLastLesson: Boolean
        ) : this(
            id, lessonId, title ?: "", boardImgFilename ?: "", imageShowTime, description ?: "", descriptionShowTime, grammarText ?: "",
            boardText2AppearSec, lessonNameText ?: "", boardText3AppearSec, completedRank, attempts, videoUrl ?: "", tests as List<Test>?
        ) {
            this.type = type
            this.imageUrl = imageUrl
            this.isLastLesson = isLastLesson
        }

        /**
         * Computed once, while the object is constructed, from whatever tests holds at that
         * moment. Assigning tests later does not update it. Calling buildQuestions here already
         * patches the media of the tests' data objects. imageUrl has not been initialized yet at
         * this point, so getTests writes null into each answer.
         */
        val questionCount: Int = buildQuestions()?.size ?: 0

        var type: KnowledgeType? = null

        /**
         * getTests copies this into every Test.answer, and buildQuestions then carries it into
         * each question's TestingLesson.extra.
         */
        var imageUrl: String? = null

        var isLastLesson: Boolean = false

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes only a single marker int. CREATOR reads that one int back and returns a default
         * Knowledge, so the two sides must stay paired.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        /**
         * Puts a space before every line break, so "a\nb" becomes "a \nb". getGrammarText and
         * getLessonNameText below apply the same replacement to their own fields.
         */
        fun getDescriptionText(): String = description.replace("\n", " \n")

        fun getGrammarText(): String = grammarText.replace("\n", " \n")

        fun getLessonNameText(): String = lessonNameText.replace("\n", " \n")

        /**
         * Returns null when tests is null. Tests whose data is null contribute nothing. For each
         * test, pairs of (QuestionType, data) are collected in the fixed category order written
         * below, which is not the order of Data's constructor. Each pair is wrapped in a Question
         * that shares the test's question text, voice URL, number and TestingLesson. The lists
         * from all tests are then joined and numbered from 1. For example, test A with two selects
         * and one input, followed by test B with one puzzle, gives numbers 1 and 2 (SELECT), 3
         * (INPUT) and 4 (PUZZLE). Every call mutates the underlying data objects again and
         * rewrites test answers through getTests.
         */
        fun buildQuestions(): List<Test.Question>? {
            return getTests()?.mapNotNull { test ->
                test.data?.let { data ->
                    listOf(
                        (data.selects ?: emptyList()).map { QuestionType.SELECT to it },
                        (data.inputs ?: emptyList()).map { QuestionType.INPUT to it },
                        (data.puzzles ?: emptyList()).map {
                            // The fallback applies only when the puzzle has no tags and its media
                            // is either missing or has an empty valueForType. In that case media
                            // becomes TEXT content holding the puzzle's text. A puzzle that
                            // already has tags keeps its media unchanged.
                            if (it.tags == null && it.media?.valueForType.isNullOrEmpty()) {
                                it.media = Content().apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                            QuestionType.PUZZLE to it
                        },
                        (data.listenings ?: emptyList()).map { listening ->
                            listening.run {
                                // Media is always created when it is missing. It is switched to
                                // AUDIO only when there are at least two answers and the first
                                // option has a non-null hint, which becomes voiceUrl. With zero or
                                // one answer, the media stays as it was, possibly an empty
                                // Content.
                                if (listening.media == null) {
                                    listening.media = Content()
                                }
                                if (listening.answers.size > 1) {
                                    val option = listening.options.firstOrNull()
                                    val url = option?.hint
                                    if (url != null) {
                                        listening.media?.apply {
                                            type = "AUDIO"
                                            voiceUrl = url
                                        }
                                    }
                                }
                                // Returns the same listening instance, now modified, so it is what
                                // gets paired with LISTENING.
                                return@run this
                            }.let { QuestionType.LISTENING to it }
                        },
                        data.phrasesLinks?.let {
                            // The inner lists are joined into a single PhrasesLink, so any
                            // non-null phrasesLinks produces exactly one PHRASES_LINK question.
                            // For example, [[r1, r2], [r3]] becomes one question with reviews r1,
                            // r2 and r3. A non-null but empty outer list still produces one
                            // question, with no reviews.
                            listOf(
                                Test.Data.PhrasesLink(it.flatten()).let {
                                    QuestionType.PHRASES_LINK to it
                                }
                            )
                        } ?: emptyList(),
                        (data.selectTexts ?: emptyList()).map {
                            // This uses the same rule as for puzzles, but the fallback TEXT
                            // content is the item's translate rather than its text.
                            if (it.tags == null && it.media?.valueForType.isNullOrEmpty()) {
                                it.media = Content().apply {
                                    type = "TEXT"
                                    content = it.translate
                                }
                            }
                            QuestionType.SELECT_TEXT to it
                        },
                        data.phraseImgLinks?.let {
                            // Like phrasesLinks, all dialog lines are joined into one
                            // PhraseImgLink, giving exactly one PHRASES_IMG_LINK question whenever
                            // the list is non-null.
                            listOf(
                                Test.Data.PhraseImgLink(it.flatten()).let {
                                    QuestionType.PHRASES_IMG_LINK to it
                                }
                            )
                        } ?: emptyList(),
                        data.bigText?.let { bigText ->
                            val content = bigText.content
                            // The text is hidden when the flag is "on"
                            val text = (if (bigText.textVoiceUrl == "on") null else bigText.text) ?: ""
                            // The rebuilt BigText items carry only text, voiceUrl and one content
                            // entry. Their textVoiceUrl falls back to its default "".
                            val voiceUrl = bigText.voiceUrl
                            // Each content item becomes a separate question
                            val pairs = if (content?.exercises != null) {
                                content.exercises!!.map {
                                    Test.Data.BigText(text, voiceUrl = voiceUrl, content = BigTextContent(exercises = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_TRANSLATE_SELECT to it }
                            } else if (content?.groups != null) {
                                content.groups!!.map {
                                    Test.Data.BigText(text, voiceUrl = voiceUrl, content = BigTextContent(groups = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_TRANSLATE_TEXT to it }
                            } else if (content?.bundles != null) {
                                content.bundles!!.map {
                                    Test.Data.BigText(text, voiceUrl = voiceUrl, content = BigTextContent(bundles = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_LISTENING_TEXT to it }
                            } else if (content?.groupDatas != null) {
                                content.groupDatas!!.map {
                                    Test.Data.BigText(text, voiceUrl = voiceUrl, content = BigTextContent(groupDatas = listOf(it)))
                                }.map { QuestionType.BIG_TEXT_LISTENING to it }
                            } else {
                                // When content is null, or all four collections are null, the big
                                // text contributes no questions.
                                emptyList()
                            }
                            // Each big-text question gets tags set to [text]. Since Question
                            // copies data.tags into options when it is constructed, the text shows
                            // up as that question's only option.
                            pairs.forEach { it.second.tags = listOf(text) }
                            pairs
                        } ?: emptyList(),
                        data.selectSounds?.let {
                            // Every inner list is joined into the rewards of a single SelectSound,
                            // so a non-null selectSounds yields exactly one SELECT_SOUND question,
                            // even when it is empty.
                            listOf(Test.Data.SelectSound().apply { rewards = it.flatten() }
                                .let { sound ->
                                    QuestionType.SELECT_SOUND to sound
                                })
                        } ?: emptyList(),
                        (data.selectSoundImgs ?: emptyList()).map { QuestionType.SELECT_SOUND_IMG to it },
                        (data.oldTranslateTexts ?: emptyList()).map {
                            // Unlike puzzles, media here is overwritten with TEXT content every
                            // time, whatever tags or media were present. The next five categories
                            // follow the same pattern, each with its own media type and source
                            // field.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                        }.map { QuestionType.OLD_TRANSLATE_TEXT to it },
                        (data.oldTranslateSelects ?: emptyList()).map {
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "TEXT"
                                    content = it.text
                                }
                            }
                        }.map { QuestionType.OLD_TRANSLATE_SELECT to it },
                        (data.oldSentenceImgs ?: emptyList()).map {
                            // Sentence-image items always get IMG media whose fullUrl is the
                            // item's imgUrl.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "IMG"
                                    fullUrl = it.imgUrl
                                }
                            }
                        }.map { QuestionType.OLD_SENTENCE_IMG to it },
                        (data.oldPuzzleImgs ?: emptyList()).map {
                            // Puzzle-image items likewise always get IMG media pointing to their
                            // imgUrl.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "IMG"
                                    fullUrl = it.imgUrl
                                }
                            }
                        }.map { QuestionType.OLD_PUZZLE_IMG to it },
                        (data.oldCommunications ?: emptyList()).map {
                            // Communication items always get VIDEO media whose fullUrl is the
                            // item's videoUrl.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "VIDEO"
                                    fullUrl = it.videoUrl
                                }
                            }
                        }.map { QuestionType.OLD_COMMUNICATION to it },
                        (data.oldCommunicationSelects ?: emptyList()).map {
                            // Communication-select items get the same VIDEO media from their
                            // videoUrl.
                            it.apply {
                                if (it.media == null) {
                                    media = Content()
                                }
                                it.media?.apply {
                                    type = "VIDEO"
                                    fullUrl = it.videoUrl
                                }
                            }
                        }.map { QuestionType.OLD_COMMUNICATION_SELECT to it },
                        (data.oldListeningImgs ?: emptyList()).map { QuestionType.OLD_LISTENING_IMG to it },
                        data.speakingImgs?.let {
                            // The whole speakingImgs list is wrapped into one SpeakingImg, so a
                            // non-null list gives exactly one KIDS_SPEAKING_IMG question. Each
                            // wrapped pair becomes a Question whose testingLesson receives the
                            // test's answer in extra and whose testIndex is the test's number.
                            listOf(Test.Data.SpeakingImg(it).let {
                                QuestionType.KIDS_SPEAKING_IMG to it
                            })
                        } ?: emptyList(),
                        (data.speakingImgInputs ?: emptyList()).map { QuestionType.KIDS_SPEAKING_IMG_INPUT to it },
                    ).flatten().mapIndexed { _, pair ->
                        Test.Question(
                            type = pair.first,
                            question = test.question,
                            questionVoiceUrl = test.question_voice_url,
                            data = pair.second as Test.Data.BaseData,
                            testingLesson = test.testingLesson?.apply { extra = test.answer },
                            testIndex = test.number
                        )
                    }
                }
            }?.flatten()?.apply {
                // Numbering runs over all tests after they are joined, starting at 1.
                // currentQuestionIndex matches this number against each saved answer's priority,
                // so changing the category order or the numbering changes which saved answers
                // match which questions.
                forEachIndexed { i, question ->
                    question.number = i + 1
                }
            }
        }

        /**
         * Mutates each test, setting its answer to the current imageUrl, and returns the same
         * list. It returns null when tests is null.
         */
        fun getTests(): List<Test>? {
            return tests?.onEach {
                it.answer = imageUrl
            }
        }

        /**
         * Loads the cached progress list and finds the entry whose knowledgeId equals this id. The
         * fraction of questions not answered correctly is passed to rateFromProgress. For example,
         * 8 correct out of 10 gives 1 - 0.8 = 0.2. When questionCount is 0, the value passed is 1.
         * If the cache cannot be decoded or has no entry for this id, the result is 3.
         */
        fun starsCount(): Int {
            return AppUtils.decodeFromJson(
                CacheManager.getFileContent(
                    "",
                    ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS
                ),
                ListSerializer(TeacherKnowledgeLocalProgress.serializer())
            )
                ?.firstOrNull { it.knowledgeId == id }
                ?.countCorrect()
                ?.let { countCorrect ->
                    app.jvm.internal.zzk.rateFromProgress(
                        if (questionCount > 0) 1 - countCorrect.toFloat() / questionCount.toFloat() else 1F
                    )
                }
                ?: 3
        }

        /**
         * Returns the position, within the buildQuestions list, of the first question that has no
         * saved answer. It returns -1 when every question is answered or tests is null. With no
         * progress entry, every question counts as unanswered, so the result is 0 whenever any
         * question exists. For example, numbers 1 to 5 with answers at priorities 1, 2 and 4 give
         * index 2.
         */
        fun currentQuestionIndex(): Int {
            val progress = AppUtils.decodeFromJson(
                CacheManager.getFileContent(
                    "",
                    ImageCacheType.TEACHER_KNOWLEDGES_PROGRESS
                ),
                ListSerializer(TeacherKnowledgeLocalProgress.serializer())
            )?.firstOrNull { it.knowledgeId == id }
            val questions = buildQuestions()
            // First question that has no saved answer
            val question = questions
                ?.filter {
                    // A question counts as answered when some saved answer's priority equals its
                    // 1-based number.
                    progress?.answers?.firstOrNull { answer -> answer.priority == it.number } == null
                }
                ?.firstOrNull()
            // indexOf finds the same Question instance taken from the filtered list, so this index
            // is its position in the unfiltered list. Because numbers run from 1, it always equals
            // number - 1.
            return if (question == null) -1 else questions?.indexOf(question) ?: -1
        }

        /**
         * answer is Transient and is filled by Knowledge.getTests. testingLesson sits outside the
         * primary constructor, so only the secondary constructor or a direct assignment sets it.
         */
        @Serializable(with = KnowledgeTestSerializer::class)
        class Test(
            val number: Int = 0,
            val question: String = "",
            val question_voice_url: String = "",
            val data: Data? = null,
            @Transient
            var answer: String? = null
        ) : Parcelable {

            var testingLesson: TestingLesson? = null

            /**
             * `seen` is ignored, and null question text or voice URL become "".
             */
            @Suppress("UNUSED_PARAMETER")
            constructor(seen: Int, number: Int, question: String?, questionVoiceUrl: String?, data: Data?, testingLesson: TestingLesson?) :
                this(number, question ?: "", questionVoiceUrl ?: "", data) {
                this.testingLesson = testingLesson
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * The write order here must match Test.CREATOR: number, question, voice URL, then a
             * presence flag for data followed by the Data record if present, and finally answer.
             */
            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeInt(number)
                dest.writeString(question)
                dest.writeString(question_voice_url)
                // The flag 0 means no Data follows. The reader checks it before it tries to read a
                // Data record.
                if (data == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    data.writeToParcel(dest, flags)
                }
                dest.writeString(answer)
            }

            /**
             * Groups one test's questions by category, with every category nullable. For most list
             * categories, null and empty behave alike and produce no questions. The nested-list
             * categories (selectSounds, phrasesLinks, phraseImgLinks) and speakingImgs are
             * different: buildQuestions turns any non-null value, even an empty one, into exactly
             * one question.
             */
            @Serializable(with = DataSerializer::class)
            class Data(
                var selects: List<Select>? = null,
                var inputs: List<Input>? = null,
                var puzzles: List<Puzzle>? = null,
                var selectTexts: List<SelectText>? = null,
                var selectSounds: List<List<Reward>>? = null,
                var phrasesLinks: List<List<Review>>? = null,
                var phraseImgLinks: List<List<DialogLine>>? = null,
                var listenings: List<Listening>? = null,
                var bigText: BigText? = null,
                var selectSoundImgs: List<SelectSoundImg>? = null,
                var oldTranslateTexts: List<OldTranslateText>? = null,
                var oldTranslateSelects: List<OldTranslateSelect>? = null,
                var oldSentenceImgs: List<OldSentenceImg>? = null,
                var oldPuzzleImgs: List<OldPuzzleImg>? = null,
                var oldCommunications: List<OldCommunication>? = null,
                var oldCommunicationSelects: List<OldCommunicationSelect>? = null,
                var oldListeningImgs: List<OldListeningImg>? = null,
                var speakingImgs: List<SpeakingImage>? = null,
                var speakingImgInputs: List<SpeakingImgInput>? = null,
            ) : Parcelable {

                /**
                 * The argument is ignored, and every category is left null.
                 */
                @Suppress("UNUSED_PARAMETER")
                constructor(marker: Int) : this()

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Writes only a marker int. Data.CREATOR reads that int and returns a Data whose
                 * categories are all null.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(1)
                }

                /**
                 * Base type for every question payload. tags and media are shared by all payloads,
                 * and Question copies them into options and media when it is constructed. The
                 * constructors in the subclasses assign both after calling their own primary
                 * constructor.
                 */
                @Serializable
                open class BaseData(
                    var tags: List<String>? = null,
                    var media: Content? = null
                ) : Parcelable {

                    /**
                     * `seen` is ignored. clues is cast unchecked to List<String>?.
                     */
                    @Suppress("UNCHECKED_CAST")
                    constructor(seen: Int, clues: List<Any?>?, content: Content?) : this(clues as List<String>?, content)

                    override fun describeContents(): Int {
                        return 0
                    }

                    override fun writeToParcel(dest: Parcel, flags: Int) {
                        dest.writeInt(1)
                    }

                    companion object {
                        /**
                         * Index 0 serializes tags and index 1 serializes media. Subclass arrays
                         * reuse these two entries at the same positions and add their own from
                         * index 2 onward.
                         */
                        val serializers = arrayOf(lazySer { ListSerializer(String.serializer()) }, lazySer { ContentSerializer })

                        /** Writes clues (0) and content (1), each only when set or when defaults are encoded. */
                        fun writeSelf(self: BaseData, output: CompositeEncoder, desc: SerialDescriptor) {
                            if (output.shouldEncodeElementDefault(desc, 0) || self.tags != null) {
                                output.encodeNullableSerializableElement(desc, 0, ListSerializer(String.serializer()), self.tags)
                            }
                            if (output.shouldEncodeElementDefault(desc, 1) || self.media != null) {
                                output.encodeNullableSerializableElement(desc, 1, ContentSerializer, self.media)
                            }
                        }

                        /**
                         * Reads the single marker int written by writeToParcel and returns a
                         * BaseData with null tags and media.
                         */
                        @JvmField
                        val CREATOR: Parcelable.Creator<BaseData> = object : Parcelable.Creator<BaseData> {
                            override fun createFromParcel(source: Parcel): BaseData {
                                source.readInt()
                                return BaseData()
                            }

                            override fun newArray(size: Int): Array<BaseData?> {
                                return arrayOfNulls(size)
                            }
                        }
                    }
                }

                /**
                 * content has no default in the primary constructor. The secondary constructor
                 * uses an empty BigTextContent when its input is null. buildQuestions splits one
                 * BigText into several, each holding a single content entry.
                 */
                @Serializable(with = BigTextSerializer::class)
                class BigText(
                    val text: String = "",
                    val textVoiceUrl: String = "",
                    val voiceUrl: String = "",
                    val content: BigTextContent
                ) : BaseData() {

                    /**
                     * `seen` is ignored, and null strings become "". clues is cast unchecked and
                     * assigned to tags, and the Content argument becomes media.
                     */
                    @Suppress("UNCHECKED_CAST")
                    constructor(seen: Int, clues: List<Any?>?, content: Content?, text: String?, textVoiceUrl: String?, voiceUrl: String?, tests: BigTextContent?) :
                        this(text ?: "", textVoiceUrl ?: "", voiceUrl ?: "", tests ?: BigTextContent()) { tags = clues as List<String>?; media = content }

                    companion object {
                        val serializers = BaseData.serializers
                    }
                }

                /**
                 * translate is the source of the TEXT media that buildQuestions adds when there
                 * are no tags and no usable media.
                 */
                @Serializable(with = SelectTextSerializer::class)
                class SelectText(
                    val translate: String = "",
                    val parts: List<PhrasePart> = emptyList(),
                    val text: String = ""
                ) : BaseData() {

                    @Suppress("UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?, translate: String?, parts: List<PhrasePart>?, text: String?) :
                        this(translate ?: "", parts.orEmpty(), text ?: "") { tags = clues; media = content }

                    companion object {
                        val serializers = BaseData.serializers
                    }
                }

                /**
                 * Its serializers array adds an int serializer for mode at index 2 and a list of
                 * SelectAnswerSerializer for profiles at index 3.
                 */
                @Serializable(with = SelectSerializer::class)
                class Select(
                    val mode: Int = 0,
                    val profiles: List<Profile>? = null,
                ) : BaseData() {

                    /**
                     * Passes mode and profiles through unchanged, then assigns clues to tags and
                     * content to media.
                     */
                    constructor(seen: Int, clues: List<String>?, content: Content?, mode: Int, profiles: List<Profile>?) : this(mode, profiles) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { Int.serializer() }, lazySer { ListSerializer(SelectAnswerSerializer) })
                    }
                }

                /**
                 * items is mutable and nullable. The secondary constructor casts the raw list
                 * unchecked.
                 */
                @Serializable(with = InputSerializer::class)
                class Input(
                    val items: MutableList<Right>? = null,
                ) : BaseData() {

                    /**
                     * `seen` is ignored. Both clues and right are cast unchecked.
                     */
                    @Suppress("UNCHECKED_CAST")
                    constructor(seen: Int, clues: List<*>?, content: Content?, right: List<*>?) : this(right as MutableList<Right>?) { tags = clues as List<String>?; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(app.evsator.RightSerializer) })
                    }
                }

                /**
                 * pieces and solution have no defaults in the primary constructor. The secondary
                 * constructor turns nulls into empty lists and empty strings.
                 */
                @Serializable(with = PuzzleSerializer::class)
                class Puzzle(
                    val text: String = "",
                    val order: Int = 0,
                    val pieces: List<String>,
                    val solution: List<String>,
                    val hint: String = "",
                ) : BaseData() {

                    constructor(seen: Int, clues: List<String>?, content: Content?, text: String?, order: Int, pieces: List<String>?, solution: List<String>?, hint: String?) :
                        this(text ?: "", order, pieces.orEmpty(), solution.orEmpty(), hint ?: "") { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(
                            BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { Int.serializer() },
                            lazySer { ListSerializer(String.serializer()) }, lazySer { ListSerializer(String.serializer()) }, lazySer { String.serializer() }
                        )
                    }
                }

                /**
                 * options, answers and phrases are required here. buildQuestions reads
                 * answers.size and the first option's hint to decide whether media becomes AUDIO.
                 */
                @Serializable(with = ListeningSerializer::class)
                class Listening(
                    val autoPlay: Boolean? = false,
                    val options: List<TextContent>,
                    val answers: List<LocalizedText>,
                    val phrases: List<String>,
                    val hint: String? = null,
                ) : BaseData() {

                    /**
                     * Null lists become empty, while autoPlay and hint are passed through as they
                     * are, nulls included.
                     */
                    constructor(seen: Int, clues: List<String>?, content: Content?, autoPlay: Boolean?, options: List<TextContent>?, answers: List<LocalizedText>?, phrases: List<String>?, hint: String?) :
                        this(autoPlay, options.orEmpty(), answers.orEmpty(), phrases.orEmpty(), hint) { tags = clues; media = content }

                    companion object {
                        val serializers = BaseData.serializers
                    }
                }

                /**
                 * buildQuestions creates these from the joined phrasesLinks lists, one per test.
                 */
                @Serializable(with = PhrasesLinkSerializer::class)
                class PhrasesLink(
                    val reviews: List<Review> = emptyList(),
                ) : BaseData() {

                    constructor(seen: Int, clues: List<String>?, content: Content?, reviews: List<Review>?) : this(reviews.orEmpty()) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(PhrasesLinkPhraseSerializer) })
                    }
                }

                @Serializable(with = TeacherLessonKnowledgeTestDataPhraseImgLinkSerializer::class)
                class PhraseImgLink(
                    val lines: List<DialogLine> = emptyList(),
                ) : BaseData() {

                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String?>?, content: Content?, lines: List<*>?) : this((lines as List<DialogLine>?).orEmpty()) { tags = clues as List<String>?; media = content }

                    companion object {
                        val lazySerializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(PhraseImgLinkPhraseSerializer) })
                    }
                }

                /**
                 * rewards is a body property, not a constructor parameter. buildQuestions sets it
                 * after construction through apply.
                 */
                @Serializable(with = SelectSoundSerializer::class)
                class SelectSound() : BaseData() {

                    var rewards: List<Reward> = emptyList()

                    @Suppress("UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?) : this() { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(SelectSoundPhraseSerializer) })
                    }
                }

                @Serializable(with = SelectSoundImgSerializer::class)
                class SelectSoundImg(
                    val reminders: List<Reminder>,
                ) : BaseData() {

                    /**
                     * A null reminders becomes an empty list.
                     */
                    @Suppress("UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?, reminders: List<Reminder>?) : this(reminders.orEmpty()) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(SelectSoundImgAnswerSerializer) })
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with TEXT content taken from
                 * text.
                 */
                @Serializable(with = TeacherLessonKnowledgeTestDataOldTranslateTextSerializer::class)
                class OldTranslateText(
                    val text: String = "",
                    val items: MutableList<Right>? = null,
                ) : BaseData() {

                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String?>?, content: Content?, text: String?, right: List<*>?) : this(text ?: "", right as MutableList<Right>?) { tags = clues as List<String>?; media = content }

                    companion object {
                        val lazySerializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { ListSerializer(app.evsator.RightSerializer) })
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with TEXT content taken from
                 * text.
                 */
                @Serializable(with = TeacherLessonKnowledgeTestDataOldTranslateSelectSerializer::class)
                class OldTranslateSelect(
                    val text: String = "",
                    val profiles: List<Profile>? = null,
                ) : BaseData() {

                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String?>?, content: Content?, text: String?, answers: List<*>?) : this(text ?: "", answers as List<Profile>?) { tags = clues as List<String>?; media = content }

                    companion object {
                        val lazySerializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { ListSerializer(SelectAnswerSerializer) })
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with IMG media whose fullUrl is
                 * imgUrl.
                 */
                @Serializable(with = TeacherLessonKnowledgeTestDataOldSentenceImgSerializer::class)
                class OldSentenceImg(
                    val imgUrl: String = "",
                    val items: MutableList<Right>? = null,
                ) : BaseData() {

                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String?>?, content: Content?, imgUrl: String?, right: List<*>?) : this(imgUrl ?: "", right as MutableList<Right>?) { tags = clues as List<String>?; media = content }

                    companion object {
                        val lazySerializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { ListSerializer(app.evsator.RightSerializer) })
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with IMG media whose fullUrl is
                 * imgUrl.
                 */
                @Serializable(with = TeacherLessonKnowledgeTestDataOldPuzzleImgSerializer::class)
                class OldPuzzleImg(
                    val imgUrl: String = "",
                    val pieces: List<String>,
                    val words: List<String>,
                    val hint: String = "",
                ) : BaseData() {

                    /**
                     * The parameters are passed on by position: phrase becomes pieces, original
                     * becomes words and voiceUrl becomes hint. Null lists become empty and null
                     * strings become "".
                     */
                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String?>?, content: Content?, imgUrl: String?, phrase: List<String>?, original: List<String>?, voiceUrl: String?) :
                        this(imgUrl ?: "", phrase.orEmpty(), original.orEmpty(), voiceUrl ?: "") { tags = clues as List<String>?; media = content }

                    companion object {
                        val lazySerializers = arrayOf(
                            BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() },
                            lazySer { ListSerializer(String.serializer()) }, lazySer { ListSerializer(String.serializer()) }, lazySer { String.serializer() }
                        )
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with VIDEO media whose fullUrl
                 * is videoUrl.
                 */
                @Serializable(with = OldCommunicationSerializer::class)
                class OldCommunication(
                    val videoUrl: String = "",
                    val items: MutableList<Right>? = null,
                ) : BaseData() {

                    /**
                     * answers is cast unchecked to MutableList<Right>? and stored as items.
                     */
                    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?, videoUrl: String?, answers: List<Right>?) : this(videoUrl ?: "", answers as MutableList<Right>?) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { ListSerializer(app.evsator.RightSerializer) })
                    }
                }

                /**
                 * buildQuestions always replaces this item's media with VIDEO media whose fullUrl
                 * is videoUrl.
                 */
                @Serializable(with = OldCommunicationSelectSerializer::class)
                class OldCommunicationSelect(
                    val videoUrl: String = "",
                    val profiles: List<Profile>? = null,
                ) : BaseData() {

                    @Suppress("UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?, videoUrl: String?, answers: List<Profile>?) : this(videoUrl ?: "", answers) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { String.serializer() }, lazySer { ListSerializer(SelectAnswerSerializer) })
                    }
                }

                /**
                 * images is required. The secondary constructor turns a null list into an empty
                 * one.
                 */
                @Serializable(with = OldListeningImgSerializer::class)
                class OldListeningImg(
                    val images: List<MediaEntry>
                ) : BaseData() {

                    @Suppress("UNUSED_PARAMETER")
                    constructor(seen: Int, clues: List<String>?, content: Content?, images: List<MediaEntry>?) : this(images.orEmpty()) { tags = clues; media = content }

                    companion object {
                        val serializers = arrayOf(BaseData.serializers[0], BaseData.serializers[1], lazySer { ListSerializer(TeacherLessonKnowledgeTestDataOldListeningImgAnswerSerializer) })
                    }
                }

                /**
                 * Uses the plugin-generated serializer. buildQuestions wraps a test's entire
                 * speakingImgs list in one instance.
                 */
                @Serializable
                class SpeakingImg(
                    val images: List<SpeakingImage> = emptyList(),
                ) : BaseData() {

                    /**
                     * True only when every image's withButton equals the string "1". Because `all`
                     * holds for an empty list, an empty images list also returns true.
                     */
                    fun hasUnansweredImage(): Boolean =
                        images.all {
                            it.withButton == "1"
                        }
                }

                @Serializable
                class SpeakingImgInput() : BaseData() {

                    var hint: String = ""
                    var voiceFile: String? = null
                    var answerText: String? = null
                    var inputs: MutableList<Right>? = null

                    /**
                     * Returns null when voiceFile is null. Otherwise it places the value returned
                     * by ServerClock.instance.serverInfo.getServerTime() in front of voiceFile.
                     */
                    fun getFullVoiceUrl(): String? {
                        return voiceFile?.let { ServerClock.instance.serverInfo.getServerTime() + it }
                    }
                }

                companion object {
                        /**
                         * There is one entry per constructor property, in declaration order, from
                         * selects at index 0 to speakingImgInputs at index 18. An entry's position
                         * is what ties it to its property.
                         */
                        val serializers = arrayOf(
                            lazySer { ListSerializer(SelectSerializer) }, lazySer { ListSerializer(InputSerializer) },
                            lazySer { ListSerializer(PuzzleSerializer) }, lazySer { ListSerializer(SelectTextSerializer) },
                            lazySer { ListSerializer(ListSerializer(SelectSoundPhraseSerializer)) }, lazySer { ListSerializer(ListSerializer(PhrasesLinkPhraseSerializer)) },
                            lazySer { ListSerializer(ListSerializer(PhraseImgLinkPhraseSerializer)) }, lazySer { ListSerializer(ListeningSerializer) },
                            lazySer { BigTextSerializer }, lazySer { ListSerializer(SelectSoundImgSerializer) },
                            lazySer { ListSerializer(TeacherLessonKnowledgeTestDataOldTranslateTextSerializer) },
                            lazySer { ListSerializer(TeacherLessonKnowledgeTestDataOldTranslateSelectSerializer) },
                            lazySer { ListSerializer(TeacherLessonKnowledgeTestDataOldSentenceImgSerializer) },
                            lazySer { ListSerializer(TeacherLessonKnowledgeTestDataOldPuzzleImgSerializer) },
                            lazySer { ListSerializer(OldCommunicationSerializer) }, lazySer { ListSerializer(OldCommunicationSelectSerializer) },
                            lazySer { ListSerializer(OldListeningImgSerializer) }, lazySer { ListSerializer(SpeakingImage.serializer()) },
                            lazySer { ListSerializer(SpeakingImgInput.serializer()) }
                        )

                    @JvmField
                    val CREATOR: Parcelable.Creator<Data> = object : Parcelable.Creator<Data> {
                        // Reads the marker int and returns a Data whose categories are all null.
                        override fun createFromParcel(source: Parcel): Data {
                            source.readInt()
                            return Data()
                        }

                        override fun newArray(size: Int): Array<Data?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * options and media are copied from data once, at construction, so changing data.tags
             * or data.media afterwards does not change them. number defaults to 0 and
             * buildQuestions assigns it.
             */
            @Serializable
            class Question(
                val type: QuestionType,
                val question: String,
                val questionVoiceUrl: String,
                val data: Data.BaseData,
                val testingLesson: TestingLesson?,
                val testIndex: Int
            ) : Parcelable {

                val options: List<String>? = data.tags
                val media: Content? = data.media
                var number: Int = 0

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * The enum is written by name and read back with valueOf, so only names that exist
                 * in QuestionType can be read. The rest follows CREATOR's order: two strings, the
                 * data parcelable, a presence flag for testingLesson with its fields if present,
                 * and then testIndex.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeString(type.name)
                    dest.writeString(question)
                    dest.writeString(questionVoiceUrl)
                    dest.writeParcelable(data, flags)
                    if (testingLesson == null) {
                        dest.writeInt(0)
                    } else {
                        dest.writeInt(1)
                        testingLesson.writeToParcel(dest, flags)
                    }
                    dest.writeInt(testIndex)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<Question> = object : Parcelable.Creator<Question> {
                        // readString()!! throws if the type name is null, and valueOf throws on an
                        // unknown name.
                        override fun createFromParcel(source: Parcel): Question {
                            return Question(
                                QuestionType.valueOf(source.readString()!!),
                                source.readString() ?: "",
                                source.readString() ?: "",
                                source.readParcelable<Data.BaseData>(Data.BaseData::class.java.classLoader)!!,
                                if (source.readInt() == 0) {
                                    null
                                } else {
                                    // The TestingLesson fields are read directly here, with no
                                    // class name in front, which matches how writeToParcel writes
                                    // them.
                                    TestingLesson.CREATOR.createFromParcel(source)
                                },
                                source.readInt()
                            )
                        }

                        override fun newArray(size: Int): Array<Question?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            /**
             * status defaults to "1". extra is Transient for serialization. buildQuestions fills
             * it with the test's answer.
             */
            @Serializable
            class TestingLesson(
                val lessonId: Int = 0,
                var name_ru: String = "",
                var status: String = "1",
                @Transient
                var extra: String? = null
            ) : Parcelable {

                override fun describeContents(): Int {
                    return 0
                }

                /**
                 * Writes the four fields in the order the CREATOR below reads them, and this
                 * includes extra.
                 */
                override fun writeToParcel(dest: Parcel, flags: Int) {
                    dest.writeInt(lessonId)
                    dest.writeString(name_ru)
                    dest.writeString(status)
                    dest.writeString(extra)
                }

                companion object {
                    @JvmField
                    val CREATOR: Parcelable.Creator<TestingLesson> = object : Parcelable.Creator<TestingLesson> {
                        // A null name_ru or status becomes "". extra keeps null as null.
                        override fun createFromParcel(source: Parcel): TestingLesson {
                            return TestingLesson(
                                source.readInt(),
                                source.readString() ?: "",
                                source.readString() ?: "",
                                source.readString()
                            )
                        }

                        override fun newArray(size: Int): Array<TestingLesson?> {
                            return arrayOfNulls(size)
                        }
                    }
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Test> = object : Parcelable.Creator<Test> {
                    // Reads the fields in writeToParcel's order. The presence flag decides whether
                    // a Data record is read, and the final string becomes answer.
                    override fun createFromParcel(source: Parcel): Test? {
                        return Test(
                            source.readInt(),
                            source.readString() ?: "",
                            source.readString() ?: "",
                            if (source.readInt() == 0) {
                                null
                            } else {
                                Data.CREATOR.createFromParcel(source)
                            },
                            source.readString()
                        )
                    }

                    override fun newArray(size: Int): Array<Test?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }

        companion object {
            /**
             * Nineteen entries, in the order of the secondary constructor's parameters after
             * `seen`. The fifteen primary properties come first, followed by questionCount, type,
             * imageUrl and isLastLesson.
             */
            val serializers = arrayOf(
                lazySer { Int.serializer() }, lazySer { Int.serializer() }, lazySer { String.serializer() }, lazySer { String.serializer() },
                lazySer { Float.serializer() }, lazySer { String.serializer() }, lazySer { Float.serializer() }, lazySer { String.serializer() },
                lazySer { Float.serializer() }, lazySer { String.serializer() }, lazySer { Float.serializer() }, lazySer { Float.serializer().nullable },
                lazySer { Int.serializer() }, lazySer { String.serializer() }, lazySer { ListSerializer(KnowledgeTestSerializer) },
                lazySer { Int.serializer() }, lazySer { serializer<KnowledgeType>() }, lazySer { String.serializer().nullable }, lazySer { Boolean.serializer() }
            )

            @JvmField
            val CREATOR: Parcelable.Creator<Knowledge> = object : Parcelable.Creator<Knowledge> {
                // Reads the marker int and returns a default Knowledge.
                override fun createFromParcel(source: Parcel): Knowledge {
                    source.readInt()
                    return Knowledge()
                }

                override fun newArray(size: Int): Array<Knowledge?> {
                    return arrayOfNulls(size)
                }
            }

        }
    }

    /**
     * A vocabulary entry with two text forms and a sound URL. All three values default to "".
     */
    @Serializable(with = WordSerializer::class)
    class Word(
        val wordEn: String = "",
        val wordRu: String = "",
        val soundUrl: String = ""
    ) : Parcelable {

        /**
         * `seen` is the second parameter, not the first, so the argument order is wordEn, seen,
         * wordRu, soundUrl. Nulls become "".
         */
        @Suppress("UNUSED_PARAMETER")
        constructor(wordEn: String?, seen: Int, wordRu: String?, soundUrl: String?) : this(wordEn ?: "", wordRu ?: "", soundUrl ?: "")

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes three strings, which Word.CREATOR reads back in the same order.
         * TeacherLesson.writeToParcel calls this once per word.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(wordEn)
            dest.writeString(wordRu)
            dest.writeString(soundUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Word> = object : Parcelable.Creator<Word> {
                // A null string read from the parcel becomes "".
                override fun createFromParcel(source: Parcel): Word {
                    return Word(
                        source.readString() ?: "",
                        source.readString() ?: "",
                        source.readString() ?: "",
                    )
                }

                override fun newArray(size: Int): Array<Word?> {
                    return Array(size) { null }
                }
            }
        }
    }

    companion object {
        /**
         * Eleven entries, one for each primary constructor property in declaration order, from
         * lessonNumber to knowledges.
         */
        val serializers = arrayOf(
            lazySer { Int.serializer() }, lazySer { Int.serializer() }, lazySer { Int.serializer() }, lazySer { String.serializer() },
            lazySer { Int.serializer() }, lazySer { String.serializer() }, lazySer { String.serializer() }, lazySer { ListSerializer(WordSerializer) },
            lazySer { String.serializer() }, lazySer { Int.serializer() }, lazySer { ListSerializer(KnowledgeSerializer) }
        )

        @JvmField
        val CREATOR:Parcelable.Creator<TeacherLesson> = object : Parcelable.Creator<TeacherLesson> {
            // Reads the fields in the order writeToParcel wrote them. knowledges and lessonInfo
            // are not part of the parcel, so they come back as an empty list and null.
            override fun createFromParcel(source: Parcel): TeacherLesson? {
                return TeacherLesson(
                    lessonNumber = source.readInt(),
                    unitNumber = source.readInt(),
                    sortOrder = source.readInt(),
                    description = source.readString() ?: "",
                    level = source.readInt(),
                    grammar = source.readString() ?: "",
                    lessonName = source.readString() ?: "",
                    words = List(source.readInt()) {
                        // The count read just before determines how many three-string word records
                        // are consumed, one after another.
                        Word.CREATOR.createFromParcel(source)
                    },
                    audioUrl = source.readString(),
                    passingScore = source.readInt(),
                )
            }

            override fun newArray(size: Int): Array<TeacherLesson?> {
                return Array(size) { null }
            }
        }
    }
}
